package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Maps stream ids to ChannelState objects and takes its current time from the active channel.
 * Several ids may share one state.
 */
public class MediaTimeline implements TimeSource {

    // Fields------------------------------------------------------------------------      
    
    private long maxDelay = 1000;

    private MediaClock clock;
    
    /** Id of the active channel. */
    private Integer activeId = new Integer(-1);
    
    private ChannelState activeChannel;

    /** True once the active channel has been started. */
    private boolean started;
    
    /** Starting time of the timeline. */
    private long startTime;
    
    /** Hashtable containing ChannelState per stream id. */
    private Hashtable channels = new Hashtable();
 
    // Methods-----------------------------------------------------------------------
    
    public MediaTimeline(MediaClock clock) {
        this.clock = clock;
        
        // The timeline listens to its clock for its whole lifetime. No removal is done here.
        clock.addListener(this);
        clock.setSource(this);
    }
    
    
     /**
     * Passes the given id to the channel registered under it, if any.
     */
    public final void setChannelId(int activeId) {
        ChannelState channel = getChannel(activeId);

        if (channel != null) {
            channel.select(activeId);
        }
    }
    
    /**
     * For mirrors, an existing logical channel is shared under sourceId. Otherwise a new state is
     * stored under both logicalId and sourceId. A non-mirror id that is already known is updated
     * in place.
     */
    public final synchronized void configureChannel(int sourceId, int targetId, boolean content, boolean mirror, int logicalId) {
        ChannelState element = null;

        if (mirror) {
            if (hasChannel(logicalId)) {
                putChannel(sourceId, getChannel(logicalId));
            } else {
                element = new ChannelState(this, -1, logicalId, true);
                putChannel(logicalId, element);
            }
        } else {
            if (hasChannel(sourceId)) {
                getChannel(sourceId).update(targetId, content);
            } else {
                element = new ChannelState(this, targetId, sourceId, content);
            }
        }

        if (element == null) {
            return;
        }

        // Only newly created states are added as clock listeners, so a shared state is never added
        // twice.
        clock.addListener(element);
        putChannel(sourceId, element);
    }
    
    /**
     * Registers the channel state under the given id.
     * 
     * @param id the channel id
     * @param state the ChannelState
     */
    private final void putChannel(int id, ChannelState state) {
        // Hashtable compares keys with equals(), so a fresh Integer finds an earlier entry with
        // the same value.
        channels.put(new Integer(id), state);
    }

    /**
     * Specifies the range from <CODE>start</CODE> to 
     * <CODE>end</CODE> for a stream.
     * 
     * @param channelId the holder
     * @param start the start time
     * @param end	the end time
     */
    public final void setRange(int channelId, long start, long end) {
        // The id must be registered, or the null state fails on matches(). The range is applied
        // only when the state matches the id.
        ChannelState ch = getChannel(channelId);

        if (ch.matches(channelId)) {
            ch.setRange(start, end);
        }
    }
    
    private final ChannelState removeChannel(int channelId) {
       return (ChannelState) channels.remove(new Integer(channelId));
    }
    
    /**
     * Returns <CODE>true</CODE> if the instance has the specified  
     * channelId.
     * 
     * @param channelId the id to test
     * @return <CODE>true</CODE> if the channelId is a member of the timeline
     */
    private final boolean hasChannel(int channelId) {    
        return channels.containsKey(new Integer(channelId));
    }
       
    /* Time of the active channel, or 0 if there is none. */
    public final long getCurrentTime() {
    
        // The active state is looked up lazily and cached. stopChannel() clears the cache when the
        // active channel stops.
        if (activeChannel == null) {
            activeChannel = lookupChannel(activeId);
        }

        if (activeChannel != null) {
            return activeChannel.getTime();
        } else {
            return 0;
        }
    }
    
    public final long getChannelOffset(int id, long delay) {
        long offset = 0;

        ChannelState element = getChannel(id);
        if (element != null) {
            offset = element.getOffset(delay);
        }

        return offset;
    }
    
    public final long getServerNtpTime() {
        // Uses only the cached state. It returns 0 until getCurrentTime() has resolved the active
        // channel.
        if (activeChannel != null) {
            return activeChannel.getBaseTime();
        } else {
            return 0;
        }
    }
    
    public final long getElapsedTime() {
        // Measured from the media time at which the active channel first started. For example, a
        // start at 2000 and a current time of 5000 give 3000.
        if (started) {
            return getCurrentTime() - startTime;
        } else {
            return 0;
        }
    }

    public final long getSourceTime() {
        return clock.getTime();
    }

    public final double getRate() {
        return clock.getRate();
    }

    /**
     * Get the ChannelState object that belongs to the specified id.
     * 
     * @param id to fetch ChannelState for
     * @return the ChannelState for the id or null if not found.
     */
    private final ChannelState getChannel(int id) {
        return lookupChannel(new Integer(id));
    }

    private final ChannelState lookupChannel(Integer id) {
        return (ChannelState) channels.get(id);
    }
    
    /**
     * Sets the id of the active channel.
     * 
     * @param id the channel id 
     */
    public final void setActiveId(int id) {
        activeId = new Integer(id);    
        activeChannel = lookupChannel(activeId);
    }

    public final long getMaxDelay() {
        return maxDelay;
    }

    public final void setMaxDelay(long milliSeconds) {
        this.maxDelay = milliSeconds;
    }
    
    public final long syncTo(long sourceTime, boolean force) {
        return clock.syncTo(sourceTime, force);
    }
    
    public final void setChannelDelay(int channelId, long delay) {
        ChannelState ch = getChannel(channelId);

        // Same precondition as setRange(): the id must be registered.
        if (ch.matches(channelId)) {
            ch.setDelay(delay);
        }
    }

    /**
     * Passes the listener to all channels registered in this timeline
     * with the given completionId.
     * @param listener the ChannelListener
     * @param completionId the completion id
     */
    public final void notifyChannels(ChannelListener listener, int completionId) {
        // A state shared by several ids is visited once per id, so it may receive the same
        // listener more than once.
        for (Enumeration e = channels.elements(); e.hasMoreElements();) {
            ChannelState channel = (ChannelState) e.nextElement();

            if (channel.getCompletionId() == completionId) {
                channel.setListener(listener);
            }
        }
    }

    public final boolean prerollChannel(long delay, int channelId) {
        // The maximum delay is subtracted from the start position. For example, a delay of 1500
        // with the default maxDelay of 1000 starts at 500.
        return startChannel(delay - getMaxDelay(), channelId);
    }

    public final boolean startChannel(long mediaTime, int channelId) {
        boolean synced = false;

        ChannelState channel = getChannel(channelId);
        if (channel != null) {
            synced = channel.start(mediaTime, channelId);

            // startTime is captured only on the first start of the active channel. This class
            // never resets started.
            if (!started && channelId == activeId.intValue()) {
                started = true;
                startTime = mediaTime;
            }
        }

        return synced;
    }
    
    public final boolean isChannelReady(int channelId) {
        ChannelState channel = getChannel(channelId);
        // The id must be registered, or this throws on the null state.
        return channel.matches(channelId) && channel.isReady();
    }

    public final void setChannelData(ChannelData data, int channel) {
        ChannelState ch = getChannel(channel);

        if (ch != null) {
			ch.setData(data, channel);
        }
    }
    
    public final void stopChannel(int channel) {

        // Compared by value, then the cached state is dropped so the next getCurrentTime() looks
        // it up again.
        if (channel == activeId.intValue()) {
            activeChannel = null;
        }

        ChannelState ch = getChannel(channel);

        if (ch != null) {
            ch.stop(channel);        
            // Only this id's mapping is removed. Other ids sharing the same state stay registered.
            removeChannel(channel);
        }
    }
       
    public final long getChannelPosition(long delta, int channelId) {
        ChannelState ch = getChannel(channelId);
        // Returns 0 for an unknown id.
        return ch != null ? ch.getPosition(delta) : 0;
    }
    
    public final void seekChannel(int channel, long delta) {
        ChannelState ch = getChannel(channel);

        if (ch != null && ch.matches(channel)) {
            ch.seek(delta);
        }
    }
}
