package unnamed;

/** SFVec2f: two 32-bit floats. */
public class RectValue extends TypedValue {
	private float x, y;

	public RectValue(BitStream bs) {
		x = FloatIo.readFloat(bs);
		y = FloatIo.readFloat(bs);
	}

	public RectValue(float x, float y) {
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
		FloatIo.writeFloat(bs, x);
		FloatIo.writeFloat(bs, y);
	}

	public boolean equals(Object o) {
		return o instanceof RectValue && Float.compare(((RectValue) o).x, x) == 0
			&& Float.compare(((RectValue) o).y, y) == 0;
	}

	public int hashCode() {
		return Float.floatToIntBits(x) * 31 + Float.floatToIntBits(y);
	}
}
