package unnamed;

public abstract class PlaneDrawer extends Disposable {

	public abstract void drawPlane(int i, int j, int k, int l, byte[] y, byte[] cb, byte[] cr, int pixels[]);

	public abstract void drawPlaneInts(int i, int j, int k, int l, int y[], int cb[], int cr[], int pixels[]);

	/** Prepares the drawer once it is created. */
	public abstract void init();
}
