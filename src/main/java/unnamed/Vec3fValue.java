/*
 * A three-float field value, read from and written to a BitStream in x, y, z order. Equality and
 * hashing both go by the floats' bit patterns.
 */
package unnamed;

/** SFVec3f: three 32-bit floats. */
public class Vec3fValue extends TypedValue {
	private float x, y, z;

	public Vec3fValue(BitStream bs) {
		x = bs.readFloat();
		y = bs.readFloat();
		z = bs.readFloat();
	}

	public Vec3fValue(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public final float getX() {
		return x;
	}

	public final float getY() {
		return y;
	}

	public final float getZ() {
		return z;
	}

	public final void write(BitStream bs) {
		bs.writeFloat(x);
		bs.writeFloat(y);
		bs.writeFloat(z);
	}

	public boolean equals(Object o) {
		if (!(o instanceof Vec3fValue))
			return false;
		Vec3fValue v = (Vec3fValue) o;
		// Float.compare keeps equals consistent with hashCode: NaN equals NaN, while 0.0 and -0.0
		// differ.
		return Float.compare(v.x, x) == 0 && Float.compare(v.y, y) == 0 && Float.compare(v.z, z) == 0;
	}

	public int hashCode() {
		// The weights 1, 31 and 961 (31 squared) give each component its own multiplier, so
		// swapped values such as (1, 2, 0) and (2, 1, 0) hash differently.
		return Float.floatToIntBits(x) + Float.floatToIntBits(y) * 31 + Float.floatToIntBits(z) * 961;
	}
}
