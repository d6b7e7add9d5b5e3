package unnamed;

/**
 * An object-descriptor command with the time in milliseconds at which it is due; sorts by time.
 */
public class TimedSample implements SortableItem {
    private final ChunkEntry chunk;
    private final long time;

    public TimedSample(ChunkEntry chunk, long time) {
        this.chunk = chunk;
        this.time = time;
    }

    public final long getTime() {
        return time;
    }

    public final ChunkEntry getChunk() {
        return chunk;
    }

    public final boolean lessThan(SortableItem other) {
        return time < ((TimedSample) other).time;
    }
}
