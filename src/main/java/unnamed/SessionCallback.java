package unnamed;

/**
 * What a SessionDriver asks of the player while it plays: the volume and mute to apply.
 */
public interface SessionCallback {

    /** Linear gain, 1 for the stream as decoded. */
    public abstract float getVolume();

    public abstract boolean isMuted();
}
