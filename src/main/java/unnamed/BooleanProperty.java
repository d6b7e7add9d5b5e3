/*
 * Holds one boolean that is read from and written to a BitStream as a single bit.
 */
package unnamed;

/** SFBool: one bit. */
public class BooleanProperty extends TypedValue {
	private boolean value;

	public BooleanProperty(BitStream bs) {
		value = bs.readBoolean();
	}

	public BooleanProperty(boolean value) {
		this.value = value;
	}

	public final boolean getValue() {
		return value;
	}

	public final void write(BitStream bs) {
		bs.writeBoolean(value);
	}

	public boolean equals(Object o) {
		return o instanceof BooleanProperty && ((BooleanProperty) o).value == value;
	}

	public int hashCode() {
		// Consistent with equals: true hashes to 1, false to 0.
		return value ? 1 : 0;
	}
}
