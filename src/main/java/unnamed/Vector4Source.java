/*
 * Lets Vector4Attribute.accept take four components from any field that exposes them.
 */
package unnamed;

public interface Vector4Source extends FieldSource
{
    public float[] getValue();
}
