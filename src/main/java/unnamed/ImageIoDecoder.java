/*
 * Decodes JPEG or PNG bytes with javax.imageio and records the size and opacity of the last result
 * for the getters. setTarget offers a BufferedImage that decode writes into only when its size and
 * type match the reader's raw image type. reset clears the target and returns the recorded sizes
 * to -1.
 */
package unnamed;

import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** The portable ImageDecoder, over javax.imageio. */
public class ImageIoDecoder extends ImageDecoder {
	private BufferedImage target;
	/**
	 * -1 until a decode succeeds.
	 */
	private int width = -1, height = -1;
	private boolean opaque;

	public void reset() {
		target = null;
		width = height = -1;
		opaque = false;
	}

	public boolean isSupported() {
		// Supported only when readers for both formats are registered.
		return ImageIO.getImageReadersByFormatName("jpeg").hasNext() && ImageIO.getImageReadersByFormatName("png").hasNext();
	}

	public void setTarget(Object target) {
		// Anything that is not a BufferedImage becomes null, so the next decode allocates a fresh
		// image.
		this.target = target instanceof BufferedImage ? (BufferedImage) target : null;
	}

	public Image decode(byte[] data, int offset, int length) throws IOException {
		ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data, offset, length));
		Iterator readers = ImageIO.getImageReaders(in);
		// The reader is chosen from the stream content, not from any format hint.
		if (!readers.hasNext()) throw new IOException("unknown image format");
		ImageReader reader = (ImageReader) readers.next();
		try {
			// Seek-forward-only and ignore-metadata are both set to true.
			reader.setInput(in, true, true);
			ImageReadParam param = reader.getDefaultReadParam();
			// The target is reused only when its width, height and buffered type all match image
			// 0; getRawImageType may be null, which also rules out reuse.
			if (target != null && target.getWidth() == reader.getWidth(0) && target.getHeight() == reader.getHeight(0) && reader.getRawImageType(0) != null && reader.getRawImageType(0).getBufferedImageType() == target.getType()) {
				param.setDestination(target);
			}
			BufferedImage image = reader.read(0, param);
			width = image.getWidth();
			height = image.getHeight();
			// Only Transparency.OPAQUE counts as opaque; BITMASK and TRANSLUCENT images report
			// false.
			opaque = image.getTransparency() == Transparency.OPAQUE;
			return image;
		} finally {
			// Runs even when read throws, in which case width, height and opaque keep their values
			// from the previous decode.
			reader.dispose();
			in.close();
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isOpaque() {
		return opaque;
	}

	/** ImageIO gives images top-down. */
	public boolean isFlipped() {
		return false;
	}
}
