/*
 * A two-component vector field kept in a fixed array that getValue hands out directly. Values come
 * in through read from a decoded Vec2fValue, through copyFrom from another Vector2Attribute, or
 * through setValue.
 */
package unnamed;

/**
 * Field holding a 2D vector (SFVec2f).
 */
public class Vector2Attribute extends Element
{
    private final float[] value = new float[2];

    public Vector2Attribute(SceneNode owner, int defId, int inId, int outId, String name)
    {
        super(owner, defId, inId, outId, name);
    }

    public Vector2Attribute(SceneNode owner, int defId, int inId, int outId, String name, float x, float y)
    {
        super(owner, defId, inId, outId, name);
        setValue(x, y);
    }

    public void read(Value value)
    {
        // A null value leaves the vector unchanged. Any value that is not a Vec2fValue fails the
        // cast.
        if (value != null)
            setValue(((Vec2fValue) value).getX(), ((Vec2fValue) value).getY());
    }

    public final float[] getValue()
    {
        return value;
    }

    public final void setValue(float x, float y)
    {
        value[0] = x;
        value[1] = y;
    }

    public void copyFrom(FieldSource other)
    {
        // other must be a Vector2Attribute. Its components are copied, so the two arrays stay
        // separate.
        float[] v = ((Vector2Attribute) other).value;
        setValue(v[0], v[1]);
    }
}
