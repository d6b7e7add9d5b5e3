package unnamed;

/**
 * Holder of one node of any kind: an entry of a node list (SequenceNode) or the node of a
 * command coded in the world-node context.
 */
public class SequenceItem extends AbstractNode
{
    private SceneNode child;

    public SequenceItem(Parent parent)
    {
        super(parent);
    }

    public SequenceItem(SceneNode owner, int defId, int inId, int outId, String name)
    {
        super(owner, defId, inId, outId, name);
    }

    public void read(Value value)
    {
        if (value != null)
            child = loadFrom((Block) value);
    }

    public final SceneNode getChild()
    {
        return child;
    }

    public final void setChild(SceneNode child)
    {
        this.child = child;
    }
}
