package unnamed;

/**
 * What a link leads to. A top node of the scene (OrderedGroup, Group, Layer2D) is one: it is
 * inside the presentation and has no address. LinkRequest is the other kind.
 */
public interface LinkTarget {
    /** True for a target inside the presentation, which the player leaves to the scene. */
    public default boolean isInternal() {
        return true;
    }

    /** The address to open, or null. */
    public default String getUrl() {
        return null;
    }
}
