/*
 * Holds a rotation as four floats that the stream constructor reads and write stores in the same
 * order (x, y, z, w), so a value written and read back compares equal.
 */
package unnamed;

/** SFRotation: an axis (x, y, z) and an angle (w), four 32-bit floats. */
public class RotationValue extends TypedValue {
	private float x, y, z, w;

	public RotationValue(BitStream bs) {
		x = bs.readFloat();
		y = bs.readFloat();
		z = bs.readFloat();
		w = bs.readFloat();
	}

	public RotationValue(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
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

	public final float getW() {
		return w;
	}

	public final void write(BitStream bs) {
		bs.writeFloat(x);
		bs.writeFloat(y);
		bs.writeFloat(z);
		bs.writeFloat(w);
	}

	/**
	 * Float.compare rather than == makes NaN equal to itself and tells 0.0 from -0.0, which keeps
	 * equals in line with hashCode, as both work on the float bit patterns.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof RotationValue))
			return false;
		RotationValue v = (RotationValue) o;
		return Float.compare(v.x, x) == 0 && Float.compare(v.y, y) == 0 && Float.compare(v.z, z) == 0
			&& Float.compare(v.w, w) == 0;
	}

	public int hashCode() {
		// Weights the components by powers of 31 (1, 31, 961, 29791), so that swapping two
		// components, as in (1,0,0,0) against (0,1,0,0), usually changes the hash.
		return Float.floatToIntBits(x) + Float.floatToIntBits(y) * 31 + Float.floatToIntBits(z) * 961
			+ Float.floatToIntBits(w) * 29791;
	}
}
