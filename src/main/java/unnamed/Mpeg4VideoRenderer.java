/*
 * Renders an MPEG-4 video track: decodePacket turns each sample into a decoder call, and the frame
 * sampler methods hand the decoded frame to the render target. On the first packet it feeds the
 * decoder the video object header built from the VisualConfig, which decides whether the stream is
 * short-header. It also strips any in-band configuration before the first picture. The decoder
 * class is loaded once for the class in the static block. hasFrame decides whether a fresh frame
 * is shown, using flags that decodePacket sets while dropping B pictures or skipping late ones.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Insets;
import java.io.IOException;

public class Mpeg4VideoRenderer extends MediaRenderer implements FrameSampler {
	private RenderTarget sink;
	private MediaTimeline clock;
	private ChannelSession source;
	private VisualConfig config;
	private boolean firstFrame, shortHeader;
	public int trackId;
	private VideoDecoder decoder;
	private int frameCount, packetCount;
	/**
	 * A frame is reported by hasFrame only when its channel position is above this value.
	 */
	private static long threshold = 0L;
	private boolean started;
	private long timestamp;
	private boolean ready;
	private boolean dropping, skipFlag;
	/**
	 * Set by loadDecoder when Mpeg4VideoDecoder can be instantiated; if it stays null, newInstance
	 * in the constructor throws and decoder stays null.
	 */
	private static Class decoderClass = null;
	private static boolean loaded = false;

	public Mpeg4VideoRenderer(ChannelSession source, MediaTimeline clock, RenderTarget target, VisualConfig config) throws IOException {
		super(source, clock, target);

		// init fields
		firstFrame = true;
		shortHeader = true;
		started = false;
		ready = false;

		sink = target;
		this.source = source;
		this.clock = clock;
		trackId = source.getTrackId();
		this.config = config;
		setLatency(32L);

		// Failures here are swallowed, so a missing decoder shows up only as exceptions caught
		// later in decodePacket.
		try {
			decoder = (VideoDecoder) decoderClass.newInstance();
			decoder.reset();
			// A missing video object layer marks a short-header stream.
			decoder.setShortHeader(config.getVisualObject().getVideoObject().getVideoObjectLayer().isAbsent());
		} catch (Throwable e) {
		}

		setLabel(null);
	}

	public final void decodePacket(SampleData sample) {
		packetCount++;
		byte[] data = sample.data;
		int index = 0;
		int length = sample.length;
		try {
			// The sample's position against the clock; values of -250 or below count as late
			// further down.
			timestamp = clock.getChannelPosition(sample.startTime, trackId);
			try {
				if (firstFrame) {
					VideoObject entry = config.getVisualObject().getVideoObject();
					byte[] bytes = new byte[entry.getSize()];
					BitStream out = new BitStream(bytes);
					entry.writeTo(out);
					out.finish();

					// decodeHeaders returns false when the header holds no video object layer,
					// which marks the stream as short-header.
					shortHeader = !decoder.decodeHeaders(bytes, 0, bytes.length);
					// True when data begins with 00 00 01 B0 (-80 as a signed byte), the visual
					// object sequence start code, meaning the configuration is in-band.
					if (data[0] == 0 && data[1] == 0 && data[2] == 1 && data[3] == -80) {
						if (shortHeader) {
							// For short-header streams, the in-band header is taken to be as long
							// as the one just built and is skipped.
							index = bytes.length;
						} else {
							// Otherwise the scan runs from byte 4 to the first 00 00 01 B6 (-74),
							// the VOP start code, so decoding starts at the picture.
							index = 4;
							while (index + 4 < length && (data[index] != 0 || data[index + 1] != 0 || data[index + 2] != 1 || data[index + 3] != -74)) index++;
						}
						// length becomes the byte count from index to the end.
						length -= index;
					}
					decoder.getBitDepth();
					firstFrame = false;
				}
				// Later samples may carry the sequence header again; the same scan drops it.
				if (!shortHeader && data[index + 3] == -80 && data[index + 2] == 1 && data[index + 1] == 0 && data[index] == 0) {
					index = 4;
					while (index + 4 < length && (data[index] != 0 || data[index + 1] != 0 || data[index + 2] != 1 || data[index + 3] != -74)) index++;
					length -= index;
				}
				int type = 0;
				dropping = false;

				if (!shortHeader) {
					// For a normal stream, the top two bits after the VOP start code are the
					// coding type: 0 is I, 1 is P, 2 is B.
					type = data[index + 4] >> 6 & 3;
				} else {
					// For short-header streams, the type comes from two bits of the next bytes and
					// is folded so it is 0, 1 or 2; for example, a raw value of 3 becomes 3 & 2 =
					// 2.
					type = (data[index + 4] >> 1 & 1 | data[index + 5] >> 4 & 2);
					if (type > 1) type &= 2;
				}

				if (type == 0) skipFlag = false;
				if (!skipFlag && timestamp > -250L || packetCount < 100) {
					if (type == 2) dropping = true;
					else {
						decoder.decode(data, index, length);
					}
				} else skipFlag = true;
			} catch (Exception e) {
			}
			// On the first packet, ready makes hasFrame report once. The sink gets the coded and
			// visible sizes packed into an Insets in the order top, left, bottom, right.
			if (!started) {
				started = true;
				ready = true;
				Dimension codedSize = decoder.getCodedSize();
				Dimension visibleSize = decoder.getVisibleSize();
				sink.setInsets(new Insets(codedSize.width, codedSize.height, visibleSize.width, visibleSize.height), this);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reports true once after start, then only for frames that were not dropped or skipped and
	 * whose position exceeds threshold; each true is counted in frameCount.
	 */
	public final boolean hasFrame() {
		boolean flag = false;
		if (ready) {
			ready = false;
			flag = true;
		} else if (!dropping && !skipFlag && started && timestamp > threshold) flag = true;

		if (flag) frameCount++;
		return flag;
	}

	public final DecodedFrame getFrame() {
		return decoder.getFrame();
	}

	public final boolean copyTo(int[] out) {
		return decoder.copyFrame(out);
	}

	public final boolean isFlipped() {
		return false;
	}

	public final boolean isOpaque() {
		return true;
	}

	/**
	 * Loads the decoder class once; a throwaway instance confirms it can be constructed before
	 * decoderClass is set.
	 */
	public static void loadDecoder() {
		if (loaded) return;
		loaded = true;
		if (decoderClass == null) {
			try {
				Class c = Class.forName("unnamed.Mpeg4VideoDecoder");
				c.newInstance();
				decoderClass = c;
			} catch (Exception e) {
			}
		}
	}

	public final void start() {
		super.start();
	}

	static {
		loadDecoder();
	}
}
