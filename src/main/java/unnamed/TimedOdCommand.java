package unnamed;

/**
 * An object-descriptor command with the time in milliseconds at which it is due; sorts by time.
 */
public class TimedOdCommand implements SortableItem {
    private final OdCommand chunk;
    private final long time;

    public TimedOdCommand(OdCommand chunk, long time) {
        this.chunk = chunk;
        this.time = time;
    }

    public final long getTime() {
        return time;
    }

    public final OdCommand getChunk() {
        return chunk;
    }

    public final boolean lessThan(SortableItem other) {
        return time < ((TimedOdCommand) other).time;
    }
}
