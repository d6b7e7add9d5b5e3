/*
 * Encodes and decodes the command that replaces one value of a multiple field at a position. The
 * four-argument constructor builds an encodable command in mode 0 from a field index. decodeBody
 * fills nodeId, inField, field, mode, position and child from the stream, and both directions take
 * nodeType from the node looked up by id.
 */
package unnamed;

import java.util.Hashtable;

public class IndexedValueReplacement extends SyntaxElement {
	private int nodeId, inField, field, nodeType, position, mode;
	private TypedValue child;

	public IndexedValueReplacement() {
		super(2, 2);
	}

	/**
	 * field is a field index, not an IN id; inField stays 0, so getInField returns 0 for commands
	 * built here.
	 */
	public IndexedValueReplacement(int nodeId, int field, TypedValue child, int position) {
		super(2, 2);
		this.nodeId = nodeId;
		this.field = field;
		this.child = child;
		this.position = position;
		mode = 0;
	}

	public final void encodeBody(BitStream bits, ChannelConfig config, Hashtable objectsById) throws BadDataException {
		// The id is written before the lookup, so an unknown id throws after these bits are
		// already out.
		bits.writeBitField(nodeId, config.idBits);
		Block parent = (Block) objectsById.get(new Integer(nodeId));
		if (parent == null) throw new BadDataException();

		nodeType = parent.getNodeType();
		Layout.writeSlot(bits, nodeType, Layout.IN, field);
		bits.writeBitField(mode, 2);
		if (mode == 0) bits.writeBitField(position, 16);

		// Encoding takes the child type from childIndex on the field index, while decoding uses
		// childIndexOfIn on the IN id.
		int typ = Layout.childIndex(nodeType, field);
		child.writeWithParent(bits, parent, typ);
	}

	public final TypedValue getChild() {
		return child;
	}

	public final int getInField() {
		return inField;
	}

	public final int getMode() {
		return mode;
	}

	public final int getNodeId() {
		return nodeId;
	}

	public final int getPosition() {
		return position;
	}

	public final void decodeBody(BitStream bits, ChannelConfig config, Hashtable objectsById) throws BadDataException {
		nodeId = bits.readBits(config.idBits);
		Block parent = (Block) objectsById.get(new Integer(nodeId));
		if (parent == null) throw new BadDataException();

		nodeType = parent.getNodeType();
		inField = Layout.readField(bits, nodeType, Layout.IN);
		// Decoding keeps both the IN id and its field index.
		field = Layout.fieldOfId(nodeType, inField, Layout.IN);
		mode = bits.readBits(2);
		// Position is present only in mode 0; in other modes it keeps its prior value, which is 0
		// for a new object.
		if (mode == 0) position = bits.readBits(16);

		int pos = Layout.childIndexOfIn(nodeType, inField);
		child = (TypedValue) TypedValue.readValue(bits, config, objectsById, parent, pos, field);
	}
}
