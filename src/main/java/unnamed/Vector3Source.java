/*
 * Lets Vector3Attribute.accept take three components from any field that exposes them.
 */
package unnamed;

public interface Vector3Source extends FieldSource
{
    public float[] getValue();
}
