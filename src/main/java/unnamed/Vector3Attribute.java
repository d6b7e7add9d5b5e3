/*
 * Stores a three-float vector in a fixed array that getValue hands out directly, so callers see
 * and can change the live components. read copies from a Vec3fValue, accept copies from another
 * Vector3Source, and both setters overwrite in place.
 */
package unnamed;

public final class Vector3Attribute extends Element implements Vector3Source {
    private final float[] values = new float[3];

    public Vector3Attribute(SceneNode owner, int defId, int inId, int outId, String name) {
        super(owner, defId, inId, outId, name);
    }

    public Vector3Attribute(SceneNode owner, int defId, int inId, int outId, String name, float[] initial) {
        super(owner, defId, inId, outId, name);
        setValue(initial);
    }

    /**
     * A null value keeps the previous components. The value must be a Vec3fValue.
     */
    public final void read(Value value) {
        if (value != null) {
            this.values[0] = ((Vec3fValue) value).getX();
            this.values[1] = ((Vec3fValue) value).getY();
            this.values[2] = ((Vec3fValue) value).getZ();
        }
    }

    public final float[] getValue() {
        return this.values;
    }

    public final void setValue(float x, float y, float z) {
        this.values[0] = x;
        this.values[1] = y;
        this.values[2] = z;
    }

    /**
     * source needs at least three elements. A two-element array throws
     * ArrayIndexOutOfBoundsException after components 0 and 1 are already overwritten, and the
     * second constructor passes that exception on.
     */
    public final void setValue(float[] source) {
        this.values[0] = source[0];
        this.values[1] = source[1];
        this.values[2] = source[2];
    }

    public final void accept(Attribute attribute) {
        setValue(((Vector3Source) attribute).getValue());
    }
}
