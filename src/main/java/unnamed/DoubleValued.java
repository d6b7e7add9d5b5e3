package unnamed;

/**
 * A node exposing a double value.
 */
public interface DoubleValued extends FieldSource
{
    /**
     * Current double value, read by TimeAttribute.copyFrom.
     */
    public abstract double getValue();
}
