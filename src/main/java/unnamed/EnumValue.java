package unnamed;

/** SFVec3f: three 32-bit floats. */
public class EnumValue extends TypedValue {
	private float x, y, z;

	public EnumValue(BitStream bs) {
		x = FloatIo.readFloat(bs);
		y = FloatIo.readFloat(bs);
		z = FloatIo.readFloat(bs);
	}

	public EnumValue(float x, float y, float z) {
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
		FloatIo.writeFloat(bs, x);
		FloatIo.writeFloat(bs, y);
		FloatIo.writeFloat(bs, z);
	}

	public boolean equals(Object o) {
		if (!(o instanceof EnumValue))
			return false;
		EnumValue v = (EnumValue) o;
		return Float.compare(v.x, x) == 0 && Float.compare(v.y, y) == 0 && Float.compare(v.z, z) == 0;
	}

	public int hashCode() {
		return Float.floatToIntBits(x) + Float.floatToIntBits(y) * 31 + Float.floatToIntBits(z) * 961;
	}
}
