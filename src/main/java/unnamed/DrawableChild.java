/*
 * Element holding one DrawableNode reference. The reference is set by read, which loads it from a
 * Block through loadFrom, or by setChild, and getChild returns it as a SceneNode.
 */
package unnamed;

/**
 * Element which refers to a single drawable child.
 */
public final class DrawableChild extends AbstractNode
{
    // The referenced child.
    private DrawableNode target;

    public DrawableChild(Parent parent)
    {
        super(parent);
    }

    public DrawableChild(SceneNode owner, int defId, int inId, int outId, String name)
    {
        super(owner, defId, inId, outId, name);
    }

    public final void read(Value value)
    {
        // The loaded node must be a DrawableNode, or the cast throws.
        target = (DrawableNode)loadFrom((Block)value);
    }

    public final SceneNode getChild()
    {
        return (SceneNode) target;
    }

    public final void copyFrom(FieldSource other)
    {
    }

    /**
     * The child must also be a DrawableNode, or the cast throws.
     */
    public final void setChild(SceneNode child)
    {
        target = ((DrawableNode)child);
    }
}
