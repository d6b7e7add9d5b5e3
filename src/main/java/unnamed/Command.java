package unnamed;

/**
 * A scene edit handed to an {@link Editable}.
 */
public interface Command
{
}
