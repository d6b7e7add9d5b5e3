package unnamed;

/**
 * A picture size in pixels.
 */
public class PictureSize {

	public int width;

	public int height;

	public PictureSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

}
