package unnamed;

import java.util.Hashtable;

/**
 * IndexedValueDeletion: a node id, the IN id of one of its multiple fields and the deletion
 * position (0 at a given position, 16 bits; 2 the first; 3 the last value).
 */
public class IndexedValueDeletion extends SyntaxElement {
	private int nodeId, inField, mode, position;

	public IndexedValueDeletion() {
		super(1, 2);
	}

	public final void encodeBody(BitStream os, ChannelConfig config, Hashtable table) throws BadDataException {
		Block node = (Block) table.get(new Integer(nodeId));
		if (node == null)
			throw new BadDataException();
		int type = node.getNodeType();
		os.writeBitField(nodeId, config.idBits);
		Layout.writeSlot(os, type, Layout.IN, Layout.fieldOfId(type, inField, Layout.IN));
		os.writeBitField(mode, 2);
		if (mode == 0)
			os.writeBitField(position, 16);
	}

	public final void decodeBody(BitStream is, ChannelConfig config, Hashtable table) throws BadDataException {
		nodeId = is.readBits(config.idBits);
		Block node = (Block) table.get(new Integer(nodeId));
		if (node == null)
			throw new BadDataException();
		inField = Layout.readField(is, node.getNodeType(), Layout.IN);
		mode = is.readBits(2);
		if (mode == 0)
			position = is.readBits(16);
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
}
