package unnamed;

import java.util.Vector;

/**
 * Base of the fields of the run-time nodes. A field knows its node and its ids in the IN
 * (eventIn and exposedField) and OUT (eventOut and exposedField) field-index spaces, -1 where it
 * has none; its DEF id needs no keeping, as the node holds its fields in order.
 */
public abstract class Element implements Attribute
{
    private final SceneNode node;
    private final int inId;
    private final int outId;
    private final String name;
    private Parent container;
    private Vector changeListeners;
    private boolean firing;

    public Element(SceneNode owner, int defId, int inId, int outId, String name)
    {
        this.node = owner;
        this.inId = inId;
        this.outId = outId;
        this.name = name;
        if (owner != null)
            owner.register(this);
    }

    /** The IN id, by which events reach the node's handleEvent. */
    public int getId()
    {
        return inId;
    }

    public final int getInId()
    {
        return inId;
    }

    public final int getOutId()
    {
        return outId;
    }

    public final String getName()
    {
        return name;
    }

    public final SceneNode getNode()
    {
        return node;
    }

    public final void setParent(Parent parent)
    {
        container = parent;
    }

    public final Parent getContainer()
    {
        return container;
    }

    /** Sets the field from a decoded value. */
    public abstract void read(Value value);

    /**
     * The ROUTE copy: takes the value of the source field. notifyChanged then delivers it.
     */
    public void copyFrom(FieldSource other)
    {
        accept((Attribute) other);
    }

    public void accept(Attribute other)
    {
    }

    public final void addChangeListener(ChangeListener l)
    {
        if (changeListeners == null)
            changeListeners = new Vector();
        changeListeners.addElement(l);
    }

    public final void removeChangeListener(ChangeListener l)
    {
        if (changeListeners != null)
            changeListeners.removeElement(l);
    }

    /**
     * Sends the field's new value along its ROUTEs and hands the event to its node. A loop of
     * ROUTEs back to this field while it sends is cut.
     */
    public void notifyChanged()
    {
        if (firing)
            return;
        firing = true;
        try {
            if (changeListeners != null) {
                Object[] ls = new Object[changeListeners.size()];
                changeListeners.copyInto(ls);
                for (int i = 0; i < ls.length; i++)
                    ((ChangeListener) ls[i]).onChange(outId, this);
            }
            if (node instanceof EventHandler)
                ((EventHandler) node).handleEvent(0, this);
        } finally {
            firing = false;
        }
    }
}
