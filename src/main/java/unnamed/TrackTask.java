package unnamed;

import java.io.IOException;

public class TrackTask implements Channel {
    private int trackIndex;
    private FileDemuxSource muxer;

    public TrackTask(int trackIndex, FileDemuxSource muxer) {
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
