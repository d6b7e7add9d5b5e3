package unnamed;

import java.util.Hashtable;

public class IndexedValueReplacement extends SyntaxElement {
	private int index, count, type, size, flags, mode;
	private TypedValue child;

	public IndexedValueReplacement() {
		super(2, 2);
	}

	public IndexedValueReplacement(int index, int type, TypedValue child, int flags) {
		super(2, 2);
		this.index = index;
		this.type = type;
		this.child = child;
		this.flags = flags;
		mode = 0;
	}

	public final void encodeBody(BitStream bits, ChannelConfig config, Hashtable objectsById) throws BadDataException {
		bits.writeBitField(index, config.indexBits);
		Block parent = (Block) objectsById.get(new Integer(index));
		if (parent == null) throw new BadDataException();

		size = parent.getNodeType();
		Layout.writeField(bits, size, 1, type);
		bits.writeBitField(mode, 2);
		if (mode == 0) bits.writeBitField(flags, 16);

		int typ = Layout.childIndex(size, type);
		child.writeWithParent(bits, parent, typ);
	}

	public final TypedValue getChild() {
		return child;
	}

	public final int getCount() {
		return count;
	}

	public final int getMode() {
		return mode;
	}

	public final int getIndex() {
		return index;
	}

	public final int getFlags() {
		return flags;
	}

	public final void decodeBody(BitStream bits, ChannelConfig config, Hashtable objectsById) throws BadDataException {
		index = bits.readBits(config.indexBits);
		Block parent = (Block) objectsById.get(new Integer(index));
		if (parent == null) throw new BadDataException();

		size = parent.getNodeType();
		count = Layout.readField(bits, size, 1);
		type = Layout.fieldLength(size, count, 1);
		mode = bits.readBits(2);
		if (mode == 0) flags = bits.readBits(16);

		int pos = Layout.fieldIndex(size, count);
		child = (TypedValue) TypedValue.readValue(bits, config, objectsById, parent, pos, type);
	}
}
