package unnamed;

import java.util.Hashtable;

/** RouteDeletion: the id of the route to delete. */
public class RouteDeletion extends SyntaxElement {
	private int routeId;

	public RouteDeletion() {
		super(1, 3);
	}

	public final void encodeBody(BitStream os, ChannelConfig config, Hashtable table) {
		os.writeBitField(routeId, config.routeBits);
	}

	public final void decodeBody(BitStream is, ChannelConfig config, Hashtable table) {
		routeId = is.readBits(config.routeBits);
	}

	/** The id of the deleted route. */
	public final int getRouteId() {
		return routeId;
	}
}
