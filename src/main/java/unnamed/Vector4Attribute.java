/*
 * Stores a four-float vector in a fixed array that getValue returns live. read copies x, y, z and
 * w from a RotationValue, and accept copies from another Vector4Source through setValue.
 */
package unnamed;

public final class Vector4Attribute extends Element implements Vector4Source {
    private final float[] values = new float[4];

    public Vector4Attribute(SceneNode owner, int defId, int inId, int outId, String name) {
        super(owner, defId, inId, outId, name);
    }

    public Vector4Attribute(SceneNode owner, int defId, int inId, int outId, String name, float[] initial) {
        super(owner, defId, inId, outId, name);
        setValue(initial);
    }

    /**
     * A null value keeps the previous components. The value must be a RotationValue.
     */
    public final void read(Value value) {
        if (value != null) {
            RotationValue vector = (RotationValue) value;
            float[] target = this.values;
            target[0] = vector.getX();
            target[1] = vector.getY();
            target[2] = vector.getZ();
            target[3] = vector.getW();
        }
    }

    public final float[] getValue() {
        return this.values;
    }


    /**
     * source needs at least four elements. A three-element array throws
     * ArrayIndexOutOfBoundsException after components 0 to 2 are already overwritten.
     */
    public final void setValue(float[] source) {
        this.values[0] = source[0];
        this.values[1] = source[1];
        this.values[2] = source[2];
        this.values[3] = source[3];
    }

    /**
     * The attribute must be a Vector4Source or the cast throws ClassCastException.
     */
    public final void accept(Attribute attribute) {
        setValue(((Vector4Source) attribute).getValue());
    }

}
