package unnamed;

import java.util.Hashtable;

/**
 * IndexedValueInsertion: a node id, the IN id of one of its multiple fields, the insertion
 * position (0 at a given position, 16 bits; 2 at the beginning; 3 at the end) and one value.
 */
public class IndexedValueInsertion extends SyntaxElement {
	private int index, count, mode, flags;
	private TypedValue child;

	public IndexedValueInsertion() {
		super(0, 2);
	}

	public final void encodeBody(BitStream os, ChannelConfig config, Hashtable table) throws BadDataException {
		Block node = (Block) table.get(new Integer(index));
		if (node == null)
			throw new BadDataException();
		int type = node.getNodeType();
		os.writeBitField(index, config.indexBits);
		Layout.writeField(os, type, Layout.IN, Layout.fieldLength(type, count, Layout.IN));
		os.writeBitField(mode, 2);
		if (mode == 0)
			os.writeBitField(flags, 16);
		child.writeWithParent(os, node, Layout.fieldIndex(type, count));
	}

	public final void decodeBody(BitStream is, ChannelConfig config, Hashtable table) throws BadDataException {
		index = is.readBits(config.indexBits);
		Block node = (Block) table.get(new Integer(index));
		if (node == null)
			throw new BadDataException();
		int type = node.getNodeType();
		count = Layout.readField(is, type, Layout.IN);
		mode = is.readBits(2);
		if (mode == 0)
			flags = is.readBits(16);
		child = (TypedValue) TypedValue.readValue(is, config, table, node, Layout.fieldIndex(type, count),
				Layout.fieldLength(type, count, Layout.IN));
	}

	public final int getIndex() {
		return index;
	}

	public final int getCount() {
		return count;
	}

	public final int getMode() {
		return mode;
	}

	public final int getFlags() {
		return flags;
	}

	public final TypedValue getChild() {
		return child;
	}
}
