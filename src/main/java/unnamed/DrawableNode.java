package unnamed;

/**
 * A node that may stand among the children of a 2D grouping node.
 */
public interface DrawableNode
{
}
