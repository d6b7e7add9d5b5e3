/*
 * Decodes a list value into one flat float array and keeps that array until a later read,
 * setValues or a ROUTE copy replaces it.
 */
package unnamed;

/**
 * Field holding a list of floats (MFFloat); also holds the other lists of vectors (MFVec2f,
 * MFColor, MFVec3f, MFRotation) flattened (x0 y0 x1 y1..., r0 g0 b0...).
 */
public class FloatArrayAttribute extends Element
{
    private float[] values = new float[0];

    public FloatArrayAttribute(SceneNode owner, int defId, int inId, int outId, String name)
    {
        super(owner, defId, inId, outId, name);
    }

    public void read(Value value)
    {
        // A null value leaves the current array unchanged.
        if (value == null)
            return;
        MultipleValue list = (MultipleValue) value;
        int count = list.getCount();
        // An empty list leaves v at length 0, so values becomes an empty array.
        float[] v = new float[0];
        int n = 0;
        for (int i = 0; i < count; i++) {
            Value e = list.getElement(i);
            float[] c;
            if (e instanceof Vec2fValue)
                c = new float[] { ((Vec2fValue) e).getX(), ((Vec2fValue) e).getY() };
            else if (e instanceof ColorProperty)
                c = new float[] { ((ColorProperty) e).getRed(), ((ColorProperty) e).getGreen(),
                        ((ColorProperty) e).getBlue() };
            else if (e instanceof Vec3fValue)
                c = new float[] { ((Vec3fValue) e).getX(), ((Vec3fValue) e).getY(), ((Vec3fValue) e).getZ() };
            else if (e instanceof RotationValue)
                c = new float[] { ((RotationValue) e).getX(), ((RotationValue) e).getY(), ((RotationValue) e).getZ(),
                        ((RotationValue) e).getW() };
            else
                c = new float[] { ((FloatProperty) e).getValue() };
            // The array is sized once, from the first element, as count times that element's
            // width, and each element is copied in at offset n. For example, three Vec3fValue
            // elements give 9 floats, with n at 0, 3 and 6.
            if (v.length == 0)
                v = new float[count * c.length];
            System.arraycopy(c, 0, v, n, c.length);
            n += c.length;
        }
        values = v;
    }

    public final float[] getValues()
    {
        return values;
    }

    public final void setValues(float[] values)
    {
        this.values = values;
    }

    public void copyFrom(FieldSource other)
    {
        // Only the reference is assigned, so both fields then share one array and a change to its
        // contents shows in both.
        values = ((FloatArrayAttribute) other).values;
    }
}
