/*
 * An SFTime value held as a double and moved through a BitStream with readDouble and writeDouble.
 * equals uses Double.compare, so NaN equals NaN and 0.0 differs from -0.0, which agrees with
 * hashCode.
 */
package unnamed;

/** SFTime: a 64-bit double, in seconds. */
public class TimeValue extends TypedValue {
	private double value;

	public TimeValue(BitStream bs) {
		value = bs.readDouble();
	}

	public TimeValue(double value) {
		this.value = value;
	}

	public final double doubleValue() {
		return value;
	}

	public final void write(BitStream bs) {
		bs.writeDouble(value);
	}

	public boolean equals(Object o) {
		return o instanceof TimeValue && Double.compare(((TimeValue) o).value, value) == 0;
	}

	public int hashCode() {
		return Double.valueOf(value).hashCode();
	}
}
