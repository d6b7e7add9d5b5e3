/*
 * Declares drawing of Y, Cb and Cr planes, given as bytes or ints, into an int pixel array, given
 * coded and output dimensions.
 */
package unnamed;

public abstract class PlaneDrawer extends Disposable {

	public abstract void drawPlane(int codedWidth, int codedHeight, int width, int height, byte[] y, byte[] cb, byte[] cr, int pixels[]);

	public abstract void drawPlaneInts(int codedWidth, int codedHeight, int width, int height, int y[], int cb[], int cr[], int pixels[]);

	/** Prepares the drawer once it is created. */
	public abstract void init();
}
