package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.jcodec.codecs.mpa.Mp3Decoder;
import org.jcodec.common.AudioDecoder;
import org.jcodec.common.model.AudioBuffer;

/**
 * The renderer of MP3 streams (MPEG-1/2 Layer III) over jcodec's Mp3Decoder. It decodes each
 * access unit into 16-bit PCM, keeps up to a second of it, and is the AudioOutput from which the
 * session's driver pulls the samples; it hands itself to the session when made.
 */
public class Mp3Renderer extends MediaRenderer implements AudioOutput {
	/** How far ahead of the device the units are decoded, in ms. */
	private static final long LEAD = 500;
	private static boolean available;
	private AudioDecoder decoder;
	private ByteBuffer buffer = ByteBuffer.allocate(1 << 16);
	private AudioFormat format;
	private int channels;
	private short[] pcm;
	private int head, count;
	private boolean ended, paused;
	/** Main data bytes handed to the decoder so far, the most its bit reservoir can hold. */
	private int held;

	public Mp3Renderer(ChannelSession session, DecoderSpecificInfo config, MediaTimeline clock, VideoSink sink) throws IOException {
		super(session, clock, sink);
		decoder = createDecoder(config);
		setLatency(0);
		setLabel(null);
		sink.setListener(null, this);
	}

	protected AudioDecoder createDecoder(DecoderSpecificInfo config) throws IOException {
		return available ? new Mp3Decoder() : null;
	}

	/** Checks once that the codec is there. */
	public static void init() {
		available = isPresent("org.jcodec.codecs.mpa.Mp3Decoder");
	}

	static boolean isPresent(String name) {
		try {
			Class.forName(name);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/** Decodes every frame of the unit; a damaged unit is dropped. */
	public void decodePacket(SampleData sample) {
		if (decoder == null) return;
		ByteBuffer in = ByteBuffer.wrap(sample.data, 0, sample.length);
		try {
			while (in.hasRemaining()) {
				int start = in.position();
				ByteBuffer frame = in.duplicate();
				int head = join(in);
				buffer.clear();
				AudioBuffer out = decoder.decodeFrame(in, buffer);
				held = Math.min(held + in.position() - start - head, 4096);
				org.jcodec.common.AudioFormat f = out.getFormat() != null ? out.getFormat() : decoder.getCodecMeta(frame).getFormat();
				ByteBuffer data = out.getData().order(f.isBigEndian() ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
				put(data, f);
				// a decoder that takes the whole unit at once leaves it unread
				if (in.position() == start) break;
			}
		} catch (IOException e) {
		} catch (RuntimeException e) {
		}
	}

	/**
	 * The bytes before the main data of the Layer III frame at the buffer's position. A frame
	 * whose main data begins before the bytes the decoder holds (a stream joined midway) gets its
	 * side info cleared in place, but for a main data begin at what is held: it plays as silence,
	 * and its main data stays in the bit reservoir for the frames after it.
	 */
	private int join(ByteBuffer in) {
		int p = in.position(), h = in.getInt(p);
		if ((h & 0xFFE60000) != 0xFFE20000) return 4;
		boolean mpeg1 = (h >>> 19 & 1) == 1, mono = (h >>> 6 & 3) == 3;
		int side = mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17);
		// jcodec reads the side info right after the header, with or without a CRC
		byte[] b = in.array();
		int begin = mpeg1 ? (b[p + 4] & 0xFF) << 1 | (b[p + 5] & 0xFF) >> 7 : b[p + 4] & 0xFF;
		if (begin > held) {
			Arrays.fill(b, p + 4, p + 4 + side, (byte) 0);
			b[p + 4] = (byte) (mpeg1 ? held >> 1 : held);
			if (mpeg1) b[p + 5] = (byte) (held << 7);
		}
		return 4 + side + ((h >>> 16 & 1) == 0 ? 2 : 0);
	}

	/** Queues the samples, waiting for room; more than two channels keep the first two. */
	private synchronized void put(ByteBuffer data, org.jcodec.common.AudioFormat f) {
		if (format == null) {
			channels = f.getChannels();
			format = new AudioFormat(f.getSampleRate(), channels > 1, true);
			pcm = new short[f.getSampleRate() * format.getChannels()];
			notifyAll();
		}
		int kept = format.getChannels();
		int frames = data.remaining() / 2 / channels;
		for (int i = 0; i < frames; i++) {
			while (count + kept > pcm.length && !ended) {
				try {
					wait(100);
				} catch (InterruptedException e) {
					return;
				}
			}
			if (ended) return;
			for (int c = 0; c < channels; c++) {
				short s = data.getShort();
				if (c < kept) pcm[(head + count++) % pcm.length] = s;
			}
		}
	}

	/** Nothing goes to the session per unit: it pulls. */
	public boolean hasFrame() {
		return false;
	}

	public void run() {
		super.run();
		synchronized (this) {
			ended = true;
			notifyAll();
		}
	}

	public void close() {
		super.close();
		synchronized (this) {
			ended = true;
			notifyAll();
		}
	}

	// AudioOutput -----------------------------------------------------------------------------

	/** 50 ms of samples. */
	public int getBufferSize() {
		AudioFormat f = getFormat();
		return f == null ? 1024 : f.getSampleRate() / 20 * f.getChannels();
	}

	/** Known from the first decoded frame: waits for it. Null when the stream ended before. */
	public synchronized AudioFormat getFormat() {
		while (format == null && !ended) {
			try {
				wait();
			} catch (InterruptedException e) {
				return null;
			}
		}
		return format;
	}

	/** The units are timed by the stream's clock, not by the device. */
	public void setPosition(long sourceTime) {
	}

	public synchronized void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void setSource(String source) {
	}

	public synchronized int write(short[] samples, int offset, int length) {
		if (count == 0) return ended ? -1 : 0;
		if (paused) return 0;
		int n = Math.min(length, count);
		for (int i = 0; i < n; i++) {
			samples[offset + i] = pcm[head];
			head = (head + 1) % pcm.length;
		}
		count -= n;
		notifyAll();
		return n;
	}

	/** The device's delay: the units are decoded that much, and LEAD, ahead. */
	public void setLatency(long latency) {
		super.setLatency(latency + LEAD);
	}

	static {
		init();
	}
}
