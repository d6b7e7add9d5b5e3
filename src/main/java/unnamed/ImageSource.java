/*
 * Decodes each sample into an AWT Image with an ImageDecoder and exposes it, with its size,
 * opacity and flip, through VideoFrameSource. The decoder class is picked once, in the static
 * initializer. It tries the platform class for the detected OS and then unnamed.ImageIoDecoder,
 * keeping the first whose isSupported is true. Each instance then builds its own decoder from that
 * class.
 */
package unnamed;

import java.awt.Image;
import java.io.IOException;

public class ImageSource extends MediaRenderer implements VideoFrameSource {
	private int width;
	private int height;
	private boolean opaque;
	private boolean flipped;
	private Image frame;
	private ImageDecoder decoder;
	private RenderTarget sink;
	private static Class decoderClass = null;
	private static boolean loaded = false;

	public ImageSource(ChannelSession source, MediaTimeline clock, RenderTarget target) {
		super(source, clock, target);

		// init fields
		width = -1;
		height = -1;

		sink = target;
		sink.setListener(null, this);

		// Any failure here, including no decoder class having been found, is swallowed and leaves
		// decoder null.
		try {
			decoder = (ImageDecoder) decoderClass.newInstance();
			decoder.reset();
			decoder.setTarget(null);
		} catch (Throwable e) {
		}
		setLabel(null);
	}

	public final void decodePacket(SampleData sample) {
		try {
			frame = decoder.decode(sample.data, 0, sample.data.length);
		} catch (IOException e) {
		}
		// These are read even when decode throws, and in that case frame keeps its previous image.
		width = decoder.getWidth();
		height = decoder.getHeight();
		opaque = decoder.isOpaque();
		flipped = decoder.isFlipped();
	}

	public final int getWidth() {
		return width;
	}

	public final Image getImage() {
		return frame;
	}

	public final int getHeight() {
		return height;
	}

	public final boolean isOpaque() {
		return opaque;
	}

	public final boolean isFlipped() {
		return flipped;
	}

	public static void loadDecoder() {
		// The loaded flag makes later calls return at once, so the search runs at most once.
		if (loaded) return;
		loaded = true;
		if (decoderClass == null && Environment.isWindows()) {
			try {
				Class c = Class.forName("I4mp");
				ImageDecoder decoder = (ImageDecoder) c.newInstance();
				if (decoder.isSupported()) {
					decoderClass = c;
				}
			} catch (Exception e) {
			}
		}
		if (decoderClass == null && Environment.isMacOs()) {
			try {
				Class c = Class.forName("I4mq");
				ImageDecoder decoder = (ImageDecoder) c.newInstance();
				if (decoder.isSupported()) {
					decoderClass = c;
				}
			} catch (Exception e) {
			}
		}
		if (decoderClass == null && Environment.isLinux()) {
			try {
				Class c = Class.forName("I4mr");
				ImageDecoder decoder = (ImageDecoder) c.newInstance();
				if (decoder.isSupported()) {
					decoderClass = c;
				}
			} catch (Exception e) {
			}
		}
		if (decoderClass == null) {
			try {
				Class c = Class.forName("unnamed.ImageIoDecoder");
				ImageDecoder decoder = (ImageDecoder) c.newInstance();
				if (decoder.isSupported()) {
					decoderClass = c;
				}
			} catch (Exception e) {
			}
		}
	}

	static {
		loadDecoder();
	}
}
