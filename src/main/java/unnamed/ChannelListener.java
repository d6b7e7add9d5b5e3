package unnamed;

/**
 * A time mapping handed to the channels of one object (MediaTimeline.notifyChannels): the input
 * time at which it is anchored and the rate it applies from there.
 */
public interface ChannelListener {
    public double getInputAnchor();

    public double getScale();
}
