/*
 * A single string field of a scene node, empty unless a value is given. read takes the string from
 * a PrefixedBytes value, and copyFrom takes it from another TextAttribute.
 */
package unnamed;

/**
 * Field holding one string (SFString).
 */
public class TextAttribute extends Element
{
    private String value;

    public TextAttribute(SceneNode owner, int defId, int inId, int outId, String name)
    {
        this(owner, defId, inId, outId, name, "");
    }

    public TextAttribute(SceneNode owner, int defId, int inId, int outId, String name, String value)
    {
        super(owner, defId, inId, outId, name);
        this.value = value;
    }

    public void read(Value value)
    {
        // A null value keeps the current string; any other value must be a PrefixedBytes, or the
        // cast throws.
        if (value != null)
            this.value = ((PrefixedBytes) value).asString();
    }

    public final String getValue()
    {
        return value;
    }

    public final void setValue(String value)
    {
        this.value = value;
    }

    public void copyFrom(FieldSource other)
    {
        value = ((TextAttribute) other).value;
    }
}
