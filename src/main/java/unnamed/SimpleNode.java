package unnamed;

/**
 * Base of the leaf nodes that may stand among the children of a 2D group.
 */
public abstract class SimpleNode extends SceneNode implements DrawableNode
{
}
