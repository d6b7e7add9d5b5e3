/*
 * A two-float field value, read from and written to a BitStream in x, y order, that compares by
 * the floats' bit values.
 */
package unnamed;

/** SFVec2f: two 32-bit floats. */
public class Vec2fValue extends TypedValue {
	private float x, y;

	public Vec2fValue(BitStream bs) {
		x = bs.readFloat();
		y = bs.readFloat();
	}

	public Vec2fValue(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public final float getX() {
		return x;
	}

	public final float getY() {
		return y;
	}

	public final void write(BitStream bs) {
		bs.writeFloat(x);
		bs.writeFloat(y);
	}

	/**
	 * Float.compare makes NaN equal NaN and keeps 0.0 apart from -0.0, in line with hashCode.
	 */
	public boolean equals(Object o) {
		return o instanceof Vec2fValue && Float.compare(((Vec2fValue) o).x, x) == 0
			&& Float.compare(((Vec2fValue) o).y, y) == 0;
	}

	public int hashCode() {
		return Float.floatToIntBits(x) * 31 + Float.floatToIntBits(y);
	}
}
