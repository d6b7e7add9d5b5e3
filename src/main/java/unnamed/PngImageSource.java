package unnamed;

/**
 * The renderer of PNG streams: as ImageSource, whose portable decoder (javax.imageio) keeps the
 * image's alpha channel.
 */
public class PngImageSource extends ImageSource {

	public PngImageSource(ChannelSession source, MediaTimeline clock, VideoSink target) {
		super(source, clock, target);
	}
}
