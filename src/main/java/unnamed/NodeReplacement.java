package unnamed;

import java.util.Hashtable;

/** NodeReplacement: the id of the node to replace and the new node, coded in SFWorldNode. */
public class NodeReplacement extends SyntaxElement {
	private int nodeId;
	private Block node;

	public NodeReplacement() {
		super(2, 0);
	}

	public final void encodeBody(BitStream os, ChannelConfig config, Hashtable table) {
		os.writeBitField(nodeId, config.idBits);
		node.writeWithParent(os, null, 30);
	}

	public final void decodeBody(BitStream is, ChannelConfig config, Hashtable table) throws BadDataException {
		nodeId = is.readBits(config.idBits);
		node = Block.readNode(is, config, table, null, 30);
	}

	/** The id of the replaced node. */
	public final int getNodeId() {
		return nodeId;
	}

	/** The new node. */
	public final Block getNode() {
		return node;
	}
}
