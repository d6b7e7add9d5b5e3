package unnamed;

/**
 * A node that plays or loads media of its own.
 */
public interface Playable
{
}
