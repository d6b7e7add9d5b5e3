package unnamed;

/**
 * MediaTimeline implements this. Its current time is 0 while no active channel is registered.
 */
public interface TimeSource  {
    
    /**
     * Gets the current time
     * @return the current time.
     */ 
    public long getCurrentTime();
}
