package unnamed;

/**
 * Marks the component that owns a terminal (MediaPlayer, MediaPanel).
 */
public interface StateHost {
}
