package unnamed;

import java.util.Vector;

/**
 * Element holding a list of {@link DrawableChild} entries.
 */
public final class ChildrenAttribute extends Parent
{
    private final Vector entries = new Vector();

    public ChildrenAttribute(SceneNode owner, int defId, int inId, int outId, String name)
    {
        super(owner, defId, inId, outId, name);
    }

    public final Element createEntry(Value value)
    {
        // The value must be a Block. The new entry is not added to this list.
        Block block = (Block) value;

        DrawableChild entry = new DrawableChild(this);

        entry.read(block);

        return entry;
    }

    public final void read(Value value)
    {
        MultipleValue list = (MultipleValue) value;

        // Cleared first, so a null list leaves no entries. No change event fires here.
        this.entries.removeAllElements();

        if (list != null)
        {
            int count = list.getCount();

            for (int i = 0; i < count; i++)
            {
                Block block = (Block) list.getElement(i);

                DrawableChild entry = new DrawableChild(this);

                entry.read(block);

                this.entries.addElement(entry);
            }
        }
    }

    /**
     * Returns the live vector, so changes made through it bypass notifyChanged.
     */
    public final Vector getEntries()
    {
        return this.entries;
    }

    /**
     * Mode 0 inserts at the given index, mode 2 at the front and mode 3 at the end; other modes are
     * ignored.
     */
    public final void insertEntry(int mode, int index, DrawableChild entry)
    {
        switch (mode)
        {
            case 0:
                // An index equal to the size appends. A negative index makes insertElementAt
                // throw.
                if (index > this.entries.size())
                    return;
                this.entries.insertElementAt(entry, index);

                break;
            case 2:
                this.entries.insertElementAt(entry, 0);

                break;
            case 3:
                this.entries.addElement(entry);

                break;
            default:
                return;
        }

        // Fires only after an entry was actually inserted.
        this.notifyChanged();
    }

    public final void copyFrom(FieldSource other)
    {
    }
}
