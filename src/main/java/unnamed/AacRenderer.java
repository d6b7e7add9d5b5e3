package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.jcodec.codecs.aac.AACDecoder;
import org.jcodec.common.AudioDecoder;

/**
 * The renderer of AAC streams over jcodec's AACDecoder, set up with the stream's
 * AudioSpecificConfig; otherwise as Mp3Renderer.
 */
public class AacRenderer extends Mp3Renderer {
	private static boolean available;

	public AacRenderer(ChannelSession session, DecoderSpecificInfo config, MediaTimeline clock, VideoSink sink) throws IOException {
		super(session, config, clock, sink);
	}

	protected AudioDecoder createDecoder(DecoderSpecificInfo config) throws IOException {
		return available && config != null ? new AACDecoder(ByteBuffer.wrap(config.getConfig())) : null;
	}

	/** Checks once that the codec is there. */
	public static void init() {
		available = isPresent("org.jcodec.codecs.aac.AACDecoder");
	}

	static {
		init();
	}
}
