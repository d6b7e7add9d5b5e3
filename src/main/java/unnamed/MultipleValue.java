package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The value of a multiple field (MF): a reserved bit and a bit for the list form, then either
 * the elements each after a 0 bit and a 1 bit at the end (list), or a 5-bit width, the count in
 * that width and the elements (vector). The elements are coded as single values of the field's
 * type; node elements in the field's NDT.
 */
public class MultipleValue extends Value {
	private final Vector items = new Vector();

	public MultipleValue() {
	}

	public MultipleValue(TypedValue item) {
		items.addElement(item);
	}

	public MultipleValue(BitStream is, ChannelConfig context, Hashtable table, Block parent,
			int ndt, int slot) throws BadDataException {
		is.readBoolean();
		if (is.readBoolean()) {
			while (!is.readBoolean())
				items.addElement(TypedValue.readValue(is, context, table, parent, ndt, slot));
		} else {
			int count = is.readBits(is.readBits(5));
			for (int i = 0; i < count; i++)
				items.addElement(TypedValue.readValue(is, context, table, parent, ndt, slot));
		}
	}

	public final void add(TypedValue item) {
		items.addElement(item);
	}

	/** Inserts at a position; a position past the end appends. */
	public final void addAt(TypedValue item, int position) {
		items.insertElementAt(item, Math.min(position, items.size()));
	}

	public final int getCount() {
		return items.size();
	}

	public final Value getElement(int i) {
		return (Value) items.elementAt(i);
	}

	/** Writes the vector form. */
	public final void writeWithParent(BitStream os, Block parent, int index) {
		int bits = 32 - Integer.numberOfLeadingZeros(items.size());
		os.writeBoolean(false);
		os.writeBoolean(false);
		os.writeBitField(bits, 5);
		os.writeBitField(items.size(), bits);
		for (int i = 0; i < items.size(); i++)
			((TypedValue) items.elementAt(i)).writeWithParent(os, parent, index);
	}
}
