package unnamed;

/**
 * A field holding one int.
 */
public interface IntValued extends FieldSource
{
    public int getValue();
}
