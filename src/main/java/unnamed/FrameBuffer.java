/*
 * Holds a pixel array of width times height and an Image, which subclasses refresh in updateImage.
 */
package unnamed;

import java.awt.Image;

public abstract class FrameBuffer {
	private int width;
	private int height;
	private int pixels[];
	private Image image;

	public final int[] getPixels() {
		return pixels;
	}

	public final Image getImage() {
		return image;
	}

	public abstract void updateImage();

	public void setSize(int x, int y) {
		width = x;
		height = y;
		// Each call allocates a new array and drops the earlier pixels.
		pixels = new int[width * height];
	}

	public FrameBuffer() {
	}

	public final void setImage(Image image) {
		this.image = image;
	}
}
