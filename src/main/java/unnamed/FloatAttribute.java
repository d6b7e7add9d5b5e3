/*
 * Holds one float, which starts at 0 or at the constructor's value and is changed by read,
 * setValue or a ROUTE copy.
 */
package unnamed;

/**
 * Field holding one float (SFFloat).
 */
public class FloatAttribute extends Element
{
    private float value;

    public FloatAttribute(SceneNode owner, int defId, int inId, int outId, String name)
    {
        super(owner, defId, inId, outId, name);
    }

    public FloatAttribute(SceneNode owner, int defId, int inId, int outId, String name, float value)
    {
        super(owner, defId, inId, outId, name);
        this.value = value;
    }

    public void read(Value value)
    {
        // A null value keeps the current float.
        if (value != null)
            this.value = ((FloatProperty) value).getValue();
    }

    public final float getValue()
    {
        return value;
    }

    public final void setValue(float value)
    {
        this.value = value;
    }

    public void copyFrom(FieldSource other)
    {
        // The source must be a FloatAttribute, or the cast throws ClassCastException.
        value = ((FloatAttribute) other).value;
    }
}
