/*
 * Holds a three-component colour field of a scene node, set by the constructor, setValue, read
 * from a ColorProperty or copyFrom another ColorAttribute; getColor turns it into an AWT colour.
 */
package unnamed;

import java.awt.Color;

/**
 * Field holding one colour (SFColor), components 0 to 1.
 */
public class ColorAttribute extends Element
{
    private final float[] value = new float[3];

    public ColorAttribute(SceneNode owner, int defId, int inId, int outId, String name, float r, float g, float b)
    {
        super(owner, defId, inId, outId, name);
        setValue(r, g, b);
    }

    public void read(Value value)
    {
        if (value != null)
            ((ColorProperty) value).copyTo(this.value);
    }

    public final float[] getValue()
    {
        return value;
    }

    public final void setValue(float r, float g, float b)
    {
        value[0] = r;
        value[1] = g;
        value[2] = b;
    }

    /** The colour with an alpha of 1 - transparency. */
    public final Color getColor(float transparency)
    {
        // Each component and the alpha are clamped to 0..1, the range Color accepts; transparency
        // 0.25 gives alpha 0.75, and a red of 1.2 becomes 1.
        return new Color(clamp(value[0]), clamp(value[1]), clamp(value[2]), clamp(1 - transparency));
    }

    private static float clamp(float f)
    {
        return f < 0 ? 0 : f > 1 ? 1 : f;
    }

    public void copyFrom(FieldSource other)
    {
        float[] v = ((ColorAttribute) other).value;
        setValue(v[0], v[1], v[2]);
    }
}
