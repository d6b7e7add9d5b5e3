package unnamed;

/**
 * Holder of the node of a command coded in the context NodeFactory.createNode maps to it.
 */
public class BasicNode extends AbstractNode
{
    private Drawable child;

    public BasicNode(Drawable owner, int defId, int inId, int outId, String name)
    {
        super(owner, defId, inId, outId, name);
    }

    public void read(Value value)
    {
        if (value != null)
            child = loadFrom((Block) value);
    }

    public final Drawable getChild()
    {
        return child;
    }

    public final void setChild(Drawable child)
    {
        this.child = child;
    }
}
