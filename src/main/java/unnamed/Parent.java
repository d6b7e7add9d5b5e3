package unnamed;

import java.util.Vector;

/**
 * Base of the fields that hold a list of nodes (MFNode). The list itself is the subclass's
 * (getEntries).
 */
public abstract class Parent extends Element
{
    public Parent(SceneNode owner, int defId, int inId, int outId, String name)
    {
        super(owner, defId, inId, outId, name);
    }

    public abstract Vector getEntries();

    /** Builds a list entry from a decoded node, without adding it. */
    public abstract Element createEntry(Value value);

    public void attach(AbstractNode node)
    {
        insert(-1, node);
    }

    /**
     * Puts a node holder into the list at position, or at the end for a negative position; a
     * holder already in the list stays where it is.
     */
    public void insert(int position, AbstractNode node)
    {
        Vector list = getEntries();
        if (list.contains(node))
            return;
        if (position < 0 || position > list.size())
            list.addElement(node);
        else
            list.insertElementAt(node, position);
        notifyChanged();
    }
}
