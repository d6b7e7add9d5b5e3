package unnamed;

/**
 * A field of a scene node. The same thing as {@link FieldSource} for the ROUTE copy.
 */
public interface Attribute extends FieldSource
{
}
