package unnamed;

/**
 * A field as a ROUTE sees it: the source handed to the copying field.
 */
public interface FieldSource
{
}
