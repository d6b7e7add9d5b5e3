package unnamed;

/**
 * The clock of one elementary stream (or of several that share it), kept by MediaTimeline.
 * <P>
 * Channel time (ms) = map(clock time) + base - delay, where the clock time is MediaClock.getTime()
 * (0 at start(), moving at the player's rate), base is the media time the streams were synced to
 * when the first of them started (MediaClock.syncTo) and map is the identity until a
 * ChannelListener changes the rate. Before the channel has started its time is the start of its
 * range. getPosition(t) tells how early a sample with time t is: t less the channel time, so at 0
 * or below the sample is due (Mpeg4VideoRenderer decodes it while it is less than 250 ms late and
 * shows it while it is still early).
 * <P>
 * MediaClock wakes this object (notifyAll) on every rate change and on stop, so a reader can wait
 * on it while the clock stands.
 */
public class ChannelState {
    private MediaTimeline timeline;

    /** The object (OD) id the stream belongs to, -1 for a shared clock. */
    private int targetId;

    /** The id that owns this state; only it may change its range, delay or position. */
    private int sourceId;

    private long rangeStart;

    private long delay;

    private long base;

    private boolean started;

    private boolean stopped;

    private double rate = 1.0;

    private ChannelData data;

    private LinearMap map = new LinearMap(0);

    public ChannelState(MediaTimeline timeline, int targetId, int sourceId, boolean content) {
        this.timeline = timeline;
        this.targetId = targetId;
        this.sourceId = sourceId;
    }

    /** Makes the given id the owner of this state. */
    public final synchronized void select(int id) {
        sourceId = id;
    }

    public final synchronized void update(int targetId, boolean content) {
        this.targetId = targetId;
    }

    public final synchronized boolean matches(int id) {
        return id == sourceId;
    }

    public final synchronized void setRange(long start, long end) {
        rangeStart = start;
    }

    public final synchronized long getTime() {
        if (!started) {
            return rangeStart;
        }
        return (long) map.map(timeline.getSourceTime()) + base - delay;
    }

    /** The media time that is due delay ms from now. */
    public final long getOffset(long delay) {
        return getTime() + delay;
    }

    /** The server's NTP time (ms) at media time 0, or 0 while no clock report came. */
    public final synchronized long getBaseTime() {
        return data == null ? 0 : data.ntpTime - data.mediaTime;
    }

    public final synchronized void setDelay(long delay) {
        this.delay = delay;
    }

    public final synchronized int getCompletionId() {
        return targetId;
    }

    /** Takes over the rate of the listener from its anchor on; the time stays continuous there. */
    public final synchronized void setListener(ChannelListener listener) {
        map.copyFrom(listener);
    }

    /**
     * Starts the channel at the given media time, synced with the other channels of the timeline.
     * A started channel stays as it is. Returns true once the channel runs.
     */
    public final boolean start(long mediaTime, int id) {
        synchronized (this) {
            if (started || stopped) {
                return started;
            }
        }
        // Outside the lock: syncTo may wait for the other channels.
        long b = timeline.syncTo(mediaTime, false);
        synchronized (this) {
            if (!started) {
                base = b;
                started = true;
                notifyAll();
            }
            return started;
        }
    }

    /** True while the channel runs: started, not stopped and its clock moving. */
    public final synchronized boolean isReady() {
        return started && !stopped && rate != 0;
    }

    public final synchronized void setData(ChannelData data, int id) {
        this.data = data;
    }

    public final synchronized void stop(int id) {
        if (id == sourceId) {
            stopped = true;
        }
        notifyAll();
    }

    /** How early the sample with the given time is: at 0 or below it is due. */
    public final long getPosition(long sampleTime) {
        return sampleTime - getTime();
    }

    /** Moves the channel so that its time is now the given one. */
    public final synchronized void seek(long time) {
        base += time - getTime();
        rangeStart = time;
        notifyAll();
    }

    public final synchronized void rateChanged(double rate) {
        this.rate = rate;
        notifyAll();
    }
}
