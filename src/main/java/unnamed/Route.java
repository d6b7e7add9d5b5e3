package unnamed;

import java.util.Hashtable;

/**
 * A ROUTE: from an eventOut (OUT id) of one node to an eventIn (IN id) of another. The body
 * codes the two node ids in nodeIDbits and each field id in the width of its node type's id
 * space, so both nodes must be in the table of nodes with ids. A route with an id of its own
 * (isUpdateable) can be replaced and deleted by commands.
 */
public class Route {
	private int outNode, outField, inNode, inField, routeId;
	private boolean updateable;

	/** A route; a route id below 0 gives a route without an id. */
	public Route(int outNode, int outField, int inNode, int inField, int routeId) {
		this.outNode = outNode;
		this.outField = outField;
		this.inNode = inNode;
		this.inField = inField;
		this.routeId = routeId;
		updateable = routeId >= 0;
	}

	/** Reads a whole ROUTE: isUpdateable, [routeID, [name]], then the body. */
	public static Route read(BitStream is, ChannelConfig config, Hashtable table) throws BadDataException {
		Route route = new Route(0, 0, 0, 0, -1);
		route.updateable = is.readBoolean();
		if (route.updateable) {
			route.routeId = is.readBits(config.routeBits);
			if (config.hasNames)
				is.readCString();
		}
		route.decodeBody(is, config, table);
		return route;
	}

	/** Writes a whole ROUTE, with an empty name where the configuration has names. */
	public final void write(BitStream os, ChannelConfig config, Hashtable table) {
		os.writeBoolean(updateable);
		if (updateable) {
			os.writeBitField(routeId, config.routeBits);
			if (config.hasNames)
				os.writeBitField(0, 8);
		}
		encodeBody(os, config, table);
	}

	private static int typeOf(Hashtable table, int node) {
		Block block = (Block) table.get(new Integer(node));
		return block == null ? -1 : block.getNodeType();
	}

	public final void encodeBody(BitStream os, ChannelConfig config, Hashtable table) {
		int type = typeOf(table, outNode);
		os.writeBitField(outNode, config.idBits);
		Layout.writeSlot(os, type, Layout.OUT, Layout.fieldOfId(type, outField, Layout.OUT));
		type = typeOf(table, inNode);
		os.writeBitField(inNode, config.idBits);
		Layout.writeSlot(os, type, Layout.IN, Layout.fieldOfId(type, inField, Layout.IN));
	}

	public final void decodeBody(BitStream is, ChannelConfig config, Hashtable table) throws BadDataException {
		outNode = is.readBits(config.idBits);
		int type = typeOf(table, outNode);
		if (type < 0)
			throw new BadDataException();
		outField = Layout.readField(is, type, Layout.OUT);
		inNode = is.readBits(config.idBits);
		type = typeOf(table, inNode);
		if (type < 0)
			throw new BadDataException();
		inField = Layout.readField(is, type, Layout.IN);
	}

	/** The node id the route leaves from. */
	public final int getOutNode() {
		return outNode;
	}

	/** The OUT id of the field the route leaves from. */
	public final int getOutField() {
		return outField;
	}

	/** The node id the route goes to. */
	public final int getInNode() {
		return inNode;
	}

	/** The IN id of the field the route goes to. */
	public final int getInField() {
		return inField;
	}

	/** Whether the route has an id. */
	public final boolean hasRouteId() {
		return updateable;
	}

	/** The route id. */
	public final int getRouteId() {
		return routeId;
	}
}
