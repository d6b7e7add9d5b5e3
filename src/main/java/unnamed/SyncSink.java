package unnamed;

/**
 * The player as the scene sees it: an anchor's link goes here.
 */
public interface SyncSink {
    public void handleLink(LinkRequest request);
}
