package unnamed;

/**
 * A node exposing a double value.
 */
public interface DoubleValued extends NodeVisitor
{
    /**
     * Current double value, read by DoubleValueAtom.copyFrom.
     */
    public abstract double getValue();
}
