package unnamed;

/**
 * Base of the pointing sensors: they take the pointer events over the other children of their
 * group.
 */
public abstract class InteractiveNode extends SceneNode implements DrawableNode, Interactive
{
}
