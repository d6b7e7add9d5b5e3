package unnamed;

import player.PlayerStreamMonitoring;

/**
 * Forwards the PCM that a SessionDriver plays to the user's PlayerStreamMonitoring.
 */
public class StreamMonitor {

    private final int streamId;
    private final int objectType;
    private final PlayerStreamMonitoring target;
    private AudioFormat announced;

    public StreamMonitor(int streamId, DecoderConfigDescriptor descriptor, PlayerStreamMonitoring target) {
        this.streamId = streamId;
        this.objectType = descriptor == null ? 0 : descriptor.getMediaType();
        this.target = target;
    }

    /** Called by the driver with the samples it is about to play. */
    public final void write(short[] samples, int offset, int length, AudioFormat format) {
        if (format != announced) {
            announced = format;
            target.streamStarted(streamId, objectType, format.getSampleRate(), format.getChannels());
        }
        target.streamData(streamId, samples, offset, length);
    }
}
