package unnamed;

import java.awt.Dimension;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.jcodec.codecs.mpeg4.MPEG4Decoder;
import org.jcodec.codecs.mpeg4.MPEG4DecodingContext;
import org.jcodec.common.model.Picture;

/**
 * The MPEG-4 Part 2 VideoDecoder, over jcodec's MPEG4Decoder. Short-header (H.263) streams, which
 * jcodec cannot decode, go to the decoder loaded as "unnamed.ShortHeaderDecoder" when present.
 */
public class Mpeg4VideoDecoder extends VideoDecoder {
	private MPEG4Decoder decoder;
	private VideoDecoder shortHeader;
	/** Two sets of planes: a unit is decoded into the one not shown. */
	private byte[][][] planes;
	private int back;
	private DecodedFrame frame;
	private int width, height, codedWidth, codedHeight;

	public void reset() {
		decoder = new MPEG4Decoder();
		shortHeader = null;
		frame = null;
		planes = null;
		width = height = codedWidth = codedHeight = 0;
	}

	/** True for a short-header stream (a video object without a video object layer). */
	public void setShortHeader(boolean arg) {
		shortHeader = null;
		if (arg) {
			try {
				shortHeader = (VideoDecoder) Class.forName("unnamed.ShortHeaderDecoder").newInstance();
				shortHeader.reset();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reads the stream's headers (visual object sequence, visual object, video object layer) and
	 * keeps them for the pictures to come; from then on there is a frame of their size. False
	 * when they hold no video object layer.
	 */
	public boolean decodeHeaders(byte[] stream, int offset, int length) throws Exception {
		if (shortHeader != null) return shortHeader.decodeHeaders(stream, offset, length);
		MPEG4DecodingContext context = new MPEG4DecodingContext();
		// User data that runs to the end of the headers makes jcodec throw once it has read the
		// layer; the layer it read holds.
		try {
			context.readHeaders(ByteBuffer.wrap(stream, offset, length));
		} catch (RuntimeException e) {
		}
		if (context.width <= 0 || context.height <= 0) return false;
		setSize(context.width, context.height);
		// The decoder keeps the headers it is fed, for the units that start at a picture.
		try {
			decoder.decodeFrame(ByteBuffer.wrap(stream, offset, length), planes[back]);
		} catch (RuntimeException e) {
		}
		return true;
	}

	private void setSize(int w, int h) {
		width = w;
		height = h;
		codedWidth = (w + 15) & ~15;
		codedHeight = (h + 15) & ~15;
		planes = new byte[2][3][codedWidth * codedHeight];
		// black (signed luma -128, grey chroma) until a picture is decoded
		byte[][] shown = planes[1 - back];
		Arrays.fill(shown[0], (byte) -128);
		frame = new DecodedFrame(shown[0], shown[1], shown[2]);
	}

	/**
	 * Decodes one access unit; returns the number of pictures it gave (0 or 1). A damaged unit
	 * gives none and leaves the last picture as it was.
	 */
	public int decode(byte[] data, int offset, int length) {
		if (shortHeader != null) return shortHeader.decode(data, offset, length);
		try {
			if (planes == null) {
				// no headers yet: they may lead this unit
				if (!decodeHeaders(data, offset, length)) return 0;
			}
			Picture picture = decoder.decodeFrame(ByteBuffer.wrap(data, offset, length), planes[back]);
			if (picture == null) return 0;
			if (picture.getWidth() != codedWidth || picture.getHeight() != codedHeight) return 0;
			frame = new DecodedFrame(picture.getPlaneData(0), picture.getPlaneData(1), picture.getPlaneData(2));
			back = 1 - back;
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}

	/** The pixels are left to the sink's PlaneDrawer. */
	public boolean copyFrame(int[] out) {
		if (shortHeader != null) return shortHeader.copyFrame(out);
		return false;
	}

	public DecodedFrame getFrame() {
		if (shortHeader != null) return shortHeader.getFrame();
		return frame;
	}

	public Dimension getVisibleSize() {
		if (shortHeader != null) return shortHeader.getVisibleSize();
		return new Dimension(width, height);
	}

	public Dimension getCodedSize() {
		if (shortHeader != null) return shortHeader.getCodedSize();
		return new Dimension(codedWidth, codedHeight);
	}

	/** Bits per sample. */
	public int getBitDepth() {
		return 8;
	}
}
