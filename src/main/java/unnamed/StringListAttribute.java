/*
 * Holds an MFString field as a string array. read fills the array from a decoded list of
 * PrefixedBytes, while setValues and copyFrom replace it, and getValues returns the array itself
 * rather than a copy.
 */
package unnamed;

/**
 * Field holding a list of strings (MFString).
 */
public class StringListAttribute extends Element
{
    private String[] values = new String[0];

    public StringListAttribute(SceneNode owner, int defId, int inId, int outId, String name)
    {
        super(owner, defId, inId, outId, name);
    }

    public StringListAttribute(SceneNode owner, int defId, int inId, int outId, String name, String[] values)
    {
        super(owner, defId, inId, outId, name);
        this.values = values;
    }

    public void read(Value value)
    {
        // A null value keeps the current strings, which start as an empty array.
        if (value == null)
            return;
        MultipleValue list = (MultipleValue) value;
        // The new array is filled completely before it is assigned, so a failing cast leaves the
        // old values in place.
        String[] v = new String[list.getCount()];
        for (int i = 0; i < v.length; i++)
            v[i] = ((PrefixedBytes) list.getElement(i)).asString();
        values = v;
    }

    public final String[] getValues()
    {
        return values;
    }

    public final void setValues(String[] values)
    {
        this.values = values;
    }

    public void copyFrom(FieldSource other)
    {
        // The other field's array is taken by reference, so both fields share it; other must be a
        // StringListAttribute, or the cast throws.
        values = ((StringListAttribute) other).values;
    }
}
