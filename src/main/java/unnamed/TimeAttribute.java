package unnamed;

/**
 * Element holding a single double value, accessible through the {@link DoubleValued} interface.
 */
public final class TimeAttribute extends Element implements DoubleValued
{
    // The value.
    public double value = 0.0D;

    public TimeAttribute(SceneNode owner, int defId, int inId, int outId, String name)
    {
        super(owner, defId, inId, outId, name);
    }

    public TimeAttribute(SceneNode owner, int defId, int inId, int outId, String name, double value)
    {
        super(owner, defId, inId, outId, name);
        this.value = value;
    }

    /**
     * A null source keeps the current value. Any other source must be a TimeValue.
     */
    public final void read(Value source)
    {
        if (source != null)
            this.value = ((TimeValue)source).doubleValue();
    }

    public final double getValue()
    {
        return this.value;
    }

    public final void setValue(double value)
    {
        this.value = value;
    }

    /**
     * The other node must implement DoubleValued.
     */
    public final void copyFrom(FieldSource other)
    {
        this.value = ((DoubleValued)other).getValue();
    }

    /**
     * Unlike read, this has no null check. The source must be a TimeValue.
     */
    public static double readValue(Value source)
    {
        return ((TimeValue)source).doubleValue();
    }

    public static double extractValue(FieldSource node)
    {
        return ((DoubleValued)node).getValue();
    }
}
