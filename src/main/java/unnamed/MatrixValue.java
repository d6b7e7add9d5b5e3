package unnamed;

/** SFTime: a 64-bit double, in seconds. */
public class MatrixValue extends TypedValue {
	private double value;

	public MatrixValue(BitStream bs) {
		value = bs.readDouble();
	}

	public MatrixValue(double value) {
		this.value = value;
	}

	public final double doubleValue() {
		return value;
	}

	public final void write(BitStream bs) {
		bs.writeDouble(value);
	}

	public boolean equals(Object o) {
		return o instanceof MatrixValue && Double.compare(((MatrixValue) o).value, value) == 0;
	}

	public int hashCode() {
		return Double.valueOf(value).hashCode();
	}
}
