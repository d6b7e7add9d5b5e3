/*
 * Channel for one track of a FileDemuxSource: start hands the packet sink for that track index to
 * the source, and stop asks it to close that track.
 */
package unnamed;

import java.io.IOException;

public class DemuxTrackChannel implements Channel {
    private int trackIndex;
    private FileDemuxSource muxer;

    public DemuxTrackChannel(int trackIndex, FileDemuxSource muxer) {
        this.trackIndex = trackIndex;
        this.muxer = muxer;
    }

    public final void stop() throws IOException {
        this.muxer.closeTrack(this.trackIndex);
    }

    public final void start(PacketSink sink) {
        this.muxer.setTrackSink(this.trackIndex, sink);
    }
}
