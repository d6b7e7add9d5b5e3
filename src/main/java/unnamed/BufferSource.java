package unnamed;

import java.awt.image.BufferedImage;

/**
 * A snapshot of the last composed scene image, as RenderPipeline hands it out:
 * its own copy of the pixels, which later frames do not change.
 */
public class BufferSource {
	private final BufferedImage image;

	public BufferSource(BufferedImage frame) {
		image = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_RGB);
		image.getGraphics().drawImage(frame, 0, 0, null);
	}

	public final int getWidth() {
		return image.getWidth();
	}

	public final int getHeight() {
		return image.getHeight();
	}

	/** The image of the snapshot. */
	public final BufferedImage getImage() {
		return image;
	}

	/** The pixels as opaque ARGB, row by row. */
	public final int[] getPixels() {
		return image.getRGB(0, 0, getWidth(), getHeight(), null, 0, getWidth());
	}
}
