/*
 * Field holding one int, filled from an Int32Value by read, set directly, or copied from any
 * IntValued source; reading null keeps the current value.
 */
package unnamed;

/**
 * Field holding one int (SFInt32).
 */
public class IntAttribute extends Element implements IntValued
{
    /**
     * Starts at 0 when the constructor without a value is used.
     */
    private int value;

    public IntAttribute(SceneNode owner, int defId, int inId, int outId, String name)
    {
        super(owner, defId, inId, outId, name);
    }

    public IntAttribute(SceneNode owner, int defId, int inId, int outId, String name, int value)
    {
        super(owner, defId, inId, outId, name);
        this.value = value;
    }

    public void read(Value value)
    {
        if (value != null)
            this.value = ((Int32Value) value).getValue();
    }

    public final int getValue()
    {
        return value;
    }

    public final void setValue(int value)
    {
        this.value = value;
    }

    public void copyFrom(FieldSource other)
    {
        // other must be IntValued, or the cast throws ClassCastException.
        value = ((IntValued) other).getValue();
    }
}
