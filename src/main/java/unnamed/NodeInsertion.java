package unnamed;

import java.util.Hashtable;

/**
 * NodeInsertion: the id of a grouping node, the insertion position (0 at a given position,
 * 8 bits; 2 at the beginning; 3 at the end) and the node, coded in the NDT of the grouping
 * node's children.
 */
public class NodeInsertion extends SyntaxElement {
	private int nodeId, mode, position;
	private Block node;

	public NodeInsertion() {
		super(0, 0);
	}

	public NodeInsertion(int nodeId, int mode, int position, Block node) {
		super(0, 0);
		this.nodeId = nodeId;
		this.mode = mode;
		this.position = position;
		this.node = node;
	}

	private static GroupingNodeFields target(Hashtable table, int nodeId) throws BadDataException {
		Object target = table.get(new Integer(nodeId));
		if (!(target instanceof GroupingNodeFields))
			throw new BadDataException();
		return (GroupingNodeFields) target;
	}

	public final void encodeBody(BitStream os, ChannelConfig config, Hashtable table) throws BadDataException {
		GroupingNodeFields target = target(table, nodeId);
		os.writeBitField(nodeId, config.idBits);
		os.writeBitField(mode, 2);
		if (mode == 0)
			os.writeBitField(position, 8);
		node.writeWithParent(os, target, Layout.childIndex(target.getNodeType(), target.getIndex()));
	}

	public final void decodeBody(BitStream is, ChannelConfig config, Hashtable table) throws BadDataException {
		nodeId = is.readBits(config.idBits);
		GroupingNodeFields target = target(table, nodeId);
		mode = is.readBits(2);
		if (mode == 0)
			position = is.readBits(8);
		node = Block.readNode(is, config, table, target, Layout.childIndex(target.getNodeType(), target.getIndex()));
	}

	/** The id of the grouping node. */
	public final int getNodeId() {
		return nodeId;
	}

	/** The insertion position code. */
	public final int getMode() {
		return mode;
	}

	/** The position, for code 0. */
	public final int getPosition() {
		return position;
	}

	/** The inserted node. */
	public final Block getNode() {
		return node;
	}
}
