package unnamed;

/**
 * Something the scene traversal reports to a {@link Visitor}: a node or a field holding one.
 */
public interface Visitable
{
}
