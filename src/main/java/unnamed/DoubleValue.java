package unnamed;

/** SFInt32: a 32-bit signed integer. */
public class DoubleValue extends TypedValue {
	private int value;

	public DoubleValue(BitStream bs) {
		value = bs.readInt();
	}

	public DoubleValue(int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}

	public final void write(BitStream bs) {
		bs.writeInt(value);
	}

	public boolean equals(Object o) {
		return o instanceof DoubleValue && ((DoubleValue) o).value == value;
	}

	public int hashCode() {
		return value;
	}
}
