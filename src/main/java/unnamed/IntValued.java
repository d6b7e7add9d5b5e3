package unnamed;

/**
 * A field holding one int.
 */
public interface IntValued extends NodeVisitor
{
    public int getValue();
}
