package unnamed;

/**
 * A scene command with its time, as FrameScheduler queues it: load takes the decoded
 * command, writeTo hands it to the scene (AtomVisitor) when its time has come.
 */
public abstract class ScheduledCommand {
    protected long time;

    public void load(SyntaxElement e, long time) {
        this.time = time;
    }

    public final long getTime() {
        return time;
    }

    public abstract void writeTo(AtomVisitor visitor);
}
