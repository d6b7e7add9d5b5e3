package unnamed;

import java.util.Hashtable;

/** NodeDeletion: the id of the node to delete. */
public class NodeDeletion extends SyntaxElement {
	private int nodeId;

	public NodeDeletion() {
		super(1, 0);
	}

	public final void encodeBody(BitStream os, ChannelConfig config, Hashtable table) {
		os.writeBitField(nodeId, config.idBits);
	}

	public final void decodeBody(BitStream is, ChannelConfig config, Hashtable table) {
		nodeId = is.readBits(config.idBits);
	}

	/** The id of the deleted node. */
	public final int getNodeId() {
		return nodeId;
	}
}
