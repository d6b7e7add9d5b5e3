package unnamed;

/**
 * One entry of a url field (SFURL): an object descriptor id or an address. An anchor opens it
 * through SyncSink.handleLink.
 */
public class LinkRequest implements LinkTarget {
    private int odId = -1;

    private String url;

    public LinkRequest(int odId) {
        this.odId = odId;
    }

    public LinkRequest(String url) {
        this.url = url;
    }

    public final LinkTarget getTarget() {
        return this;
    }

    /** An object descriptor or a place in the scene ("#name") is inside the presentation. */
    public final boolean isInternal() {
        return url == null || url.startsWith("#");
    }

    public final String getUrl() {
        return url;
    }
}
