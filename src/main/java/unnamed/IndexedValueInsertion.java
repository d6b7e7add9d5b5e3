/*
 * Encodes and decodes the command that inserts one value into a multiple field of a node known by
 * id. Both directions look up the node in the table to get its type, which selects the field slot
 * encoding and the value's child type, so the node must be registered before either call. The
 * 16-bit position is present only in mode 0.
 */
package unnamed;

import java.util.Hashtable;

/**
 * IndexedValueInsertion: a node id, the IN id of one of its multiple fields, the insertion
 * position (0 at a given position, 16 bits; 2 at the beginning; 3 at the end) and one value.
 */
public class IndexedValueInsertion extends SyntaxElement {
	private int nodeId, inField, mode, position;
	private TypedValue child;

	public IndexedValueInsertion() {
		super(0, 2);
	}

	public final void encodeBody(BitStream os, ChannelConfig config, Hashtable table) throws BadDataException {
		// An unknown id throws BadDataException before anything is written.
		Block node = (Block) table.get(new Integer(nodeId));
		if (node == null)
			throw new BadDataException();
		int type = node.getNodeType();
		os.writeBitField(nodeId, config.idBits);
		// inField is an IN id; fieldOfId maps it to the field index that writeSlot takes.
		Layout.writeSlot(os, type, Layout.IN, Layout.fieldOfId(type, inField, Layout.IN));
		os.writeBitField(mode, 2);
		if (mode == 0)
			os.writeBitField(position, 16);
		// The value is written with the child index of that IN field as its type context.
		child.writeWithParent(os, node, Layout.childIndexOfIn(type, inField));
	}

	public final void decodeBody(BitStream is, ChannelConfig config, Hashtable table) throws BadDataException {
		nodeId = is.readBits(config.idBits);
		Block node = (Block) table.get(new Integer(nodeId));
		if (node == null)
			throw new BadDataException();
		int type = node.getNodeType();
		inField = Layout.readField(is, type, Layout.IN);
		mode = is.readBits(2);
		if (mode == 0)
			position = is.readBits(16);
		// Decoding passes both the child index and the field index to readValue.
		child = (TypedValue) TypedValue.readValue(is, config, table, node, Layout.childIndexOfIn(type, inField),
				Layout.fieldOfId(type, inField, Layout.IN));
	}

	public final int getNodeId() {
		return nodeId;
	}

	public final int getInField() {
		return inField;
	}

	public final int getMode() {
		return mode;
	}

	public final int getPosition() {
		return position;
	}

	public final TypedValue getChild() {
		return child;
	}
}
