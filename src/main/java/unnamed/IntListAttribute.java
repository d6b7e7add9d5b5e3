/*
 * List element of IntAttribute entries holding plain int values. read rebuilds the list from a
 * MultipleValue of Int32Values, while setIntValues and copyFrom rebuild it from an int array or
 * another EntryArrayHolder. getEntryArray and getIntValues return new arrays. Every rebuild clears
 * the list first, and new entries have no owner, ids of -1 and no name.
 */
package unnamed;

import java.util.Vector;

/**
 * Element holding a list of {@link IntAttribute} entries.
 */
public final class IntListAttribute extends ListElement implements EntryArrayHolder
{
    private final Vector entries = new Vector();

    public IntListAttribute(SceneNode owner, int defId, int inId, int outId, String name)
    {
        super(owner, defId, inId, outId, name);
    }

    /**
     * The value must be an Int32Value. The new entry is not added to this list.
     */
    public final Element createEntry(Value value)
    {
        Int32Value item = (Int32Value) value;

        return new IntAttribute(null, -1, -1, -1, null, item.getValue());
    }

    public final void read(Value value)
    {
        MultipleValue list = (MultipleValue) value;

        // The list is cleared before the null check, so a null value leaves it empty rather than
        // unchanged.
        this.entries.removeAllElements();

        if (list != null)
        {
            int count = list.getCount();

            for (int j = 0; j < count; j++)
            {
                Int32Value item = (Int32Value) list.getElement(j);

                this.entries.addElement(new IntAttribute(null, -1, -1, -1, null, item.getValue()));
            }
        }
    }

    public final IntValued[] getEntryArray()
    {
        IntValued[] result = new IntValued[this.entries.size()];

        // copyInto fills a new array, so changing the array does not alter the list, though the
        // entries themselves are shared.
        this.entries.copyInto((Object[])result);

        return result;
    }

    /**
     * Live vector: getIntValues casts every element to IntAttribute, so only IntAttribute entries
     * may be added through it.
     */
    public final Vector getEntries()
    {
        return this.entries;
    }

    /**
     * Each entry must be an IntAttribute. result[i] holds the value of entry i.
     */
    public final int[] getIntValues()
    {
        int[] result = new int[this.entries.size()];
        IntAttribute entry;

        for (int i = this.entries.size() - 1; i >= 0; i--)
        {
            entry = (IntAttribute) this.entries.elementAt(i);

            result[i] = entry.getValue();
        }

        return result;
    }

    public final void setIntValues(int[] values)
    {
        // The list is cleared first, so a null array throws NullPointerException after the old
        // entries are already gone.
        this.entries.removeAllElements();

        for (int i = 0; i < values.length; i++)
            this.entries.addElement(new IntAttribute(null, -1, -1, -1, null, values[i]));
    }

    public final void copyFrom(FieldSource other)
    {
        IntValued entry;

        this.entries.removeAllElements();

        // other must be an EntryArrayHolder; each value is copied into a new entry, so later
        // changes to other do not show here.
        IntValued[] values = ((EntryArrayHolder)other).getEntryArray();

        for (int i = 0; i < values.length; i++)
        {
            entry = values[i];

            this.entries.addElement(new IntAttribute(null, -1, -1, -1, null, entry.getValue()));
        }
    }
}
