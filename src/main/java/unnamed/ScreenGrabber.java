/*
 * Captures one frame of the scene as a TYPE_INT_RGB image, with the pixels copied from the
 * BufferSource when the capture is constructed. The image can then be queried or written through
 * javax.imageio in a named format, and getFormats lists the names that such an RGB image can be
 * written in.
 */
package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;

import player.PlayerScreenCapture;

/**
 * A capture of the scene image: the pixels are copied when it is made.
 */
public class ScreenGrabber implements PlayerScreenCapture {
	private BufferedImage image;

	public ScreenGrabber(BufferSource source) {
		int w = source.getWidth(), h = source.getHeight();
		image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// setRGB reads the pixels row by row with scan width w, so the source array must hold at
		// least w*h ints.
		image.setRGB(0, 0, w, h, source.getPixels(), 0, w);
	}

	public final int getWidth() {
		return image.getWidth();
	}

	public final int getHeight() {
		return image.getHeight();
	}

	public final Image getImage() {
		return image;
	}

	public final void write(OutputStream out, String format) throws IOException {
		// ImageIO.write returns false when no writer takes this format, and that is turned into an
		// IOException.
		if (!ImageIO.write(image, format, out)) {
			throw new IOException("Unsupported screen capture format " + format);
		}
	}

	/**
	 * The names of the javax.imageio writers that take an RGB image, in lower case.
	 */
	public static String[] getFormats() {
		ImageTypeSpecifier rgb = ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB);
		String[] names = ImageIO.getWriterFormatNames();
		Vector formats = new Vector();
		for (int i = 0; i < names.length; i++) {
			String name = names[i].toLowerCase();
			// Names are lowered and deduplicated because ImageIO can list one format under several
			// cases, such as "jpg" and "JPG".
			if (!formats.contains(name) && ImageIO.getImageWriters(rgb, name).hasNext()) {
				formats.addElement(name);
			}
		}
		String[] result = new String[formats.size()];
		formats.copyInto(result);
		java.util.Arrays.sort(result);
		return result;
	}
}
