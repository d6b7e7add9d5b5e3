/*
 * Stores one boolean field of a scene node, set from a decoded BooleanProperty, set directly, or
 * copied from another attribute.
 */
package unnamed;

/**
 * Field holding one boolean (SFBool).
 */
public class BooleanAttribute extends Element
{
    private boolean value;

    public BooleanAttribute(SceneNode owner, int defId, int inId, int outId, String name)
    {
        super(owner, defId, inId, outId, name);
    }

    public BooleanAttribute(SceneNode owner, int defId, int inId, int outId, String name, boolean value)
    {
        super(owner, defId, inId, outId, name);
        this.value = value;
    }

    public void read(Value value)
    {
        // A null value keeps the current one; a value of any other type throws ClassCastException.
        if (value != null)
            this.value = ((BooleanProperty) value).getValue();
    }

    public final boolean getValue()
    {
        return value;
    }

    public final void setValue(boolean value)
    {
        this.value = value;
    }

    public void copyFrom(FieldSource other)
    {
        // other must be a BooleanAttribute, or the cast throws.
        value = ((BooleanAttribute) other).value;
    }
}
