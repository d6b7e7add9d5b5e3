package unnamed;

/**
 * A picture size in pixels.
 */
public class Dimension2 {

	public int width;

	public int height;

	public Dimension2(int width, int height) {
		this.width = width;
		this.height = height;
	}

}
