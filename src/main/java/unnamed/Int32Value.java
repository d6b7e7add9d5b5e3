/*
 * SFInt32 value read from and written to a bit stream with readInt and writeInt; equality and hash
 * depend on the int alone.
 */
package unnamed;

/** SFInt32: a 32-bit signed integer. */
public class Int32Value extends TypedValue {
	private int value;

	public Int32Value(BitStream bs) {
		value = bs.readInt();
	}

	public Int32Value(int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}

	public final void write(BitStream bs) {
		bs.writeInt(value);
	}

	public boolean equals(Object o) {
		return o instanceof Int32Value && ((Int32Value) o).value == value;
	}

	public int hashCode() {
		// Using the value itself as the hash agrees with equals.
		return value;
	}
}
