/*
 * Wraps one float that is read from and written to a BitStream and compared by value.
 */
package unnamed;

/** SFFloat: a 32-bit float. */
public class FloatProperty extends TypedValue {
	private float value;

	public FloatProperty(BitStream bs) {
		value = bs.readFloat();
	}

	public FloatProperty(float value) {
		this.value = value;
	}

	public final float getValue() {
		return value;
	}

	public final void write(BitStream bs) {
		bs.writeFloat(value);
	}

	public boolean equals(Object o) {
		// Float.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which matches
		// hashCode's floatToIntBits.
		return o instanceof FloatProperty && Float.compare(((FloatProperty) o).value, value) == 0;
	}

	public int hashCode() {
		return Float.floatToIntBits(value);
	}
}
