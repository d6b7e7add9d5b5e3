package unnamed;

import java.util.Hashtable;

/** FieldReplacement: a node id, the IN id of one of the node's fields and the field's new value. */
public class FieldReplacement extends SyntaxElement {
	private int nodeId, field;
	private Value value;

	public FieldReplacement() {
		super(2, 1);
	}

	public final void encodeBody(BitStream os, ChannelConfig config, Hashtable table) throws BadDataException {
		Block node = (Block) table.get(new Integer(nodeId));
		if (node == null)
			throw new BadDataException();
		int type = node.getNodeType();
		os.writeBitField(nodeId, config.idBits);
		Layout.writeSlot(os, type, Layout.IN, Layout.fieldOfId(type, field, Layout.IN));
		value.writeWithParent(os, node, Layout.childIndexOfIn(type, field));
	}

	public final void decodeBody(BitStream is, ChannelConfig config, Hashtable table) throws BadDataException {
		nodeId = is.readBits(config.idBits);
		Block node = (Block) table.get(new Integer(nodeId));
		if (node == null)
			throw new BadDataException();
		int type = node.getNodeType();
		field = Layout.readField(is, type, Layout.IN);
		int all = Layout.fieldOfId(type, field, Layout.IN);
		if (all < 0)
			throw new BadDataException();
		value = Value.readValue(is, config, table, node, Layout.childIndexOfIn(type, field), all);
	}

	/** The node id. */
	public final int getNodeId() {
		return nodeId;
	}

	/** The IN id of the field. */
	public final int getField() {
		return field;
	}

	/** The new value. */
	public final Value getValue() {
		return value;
	}
}
