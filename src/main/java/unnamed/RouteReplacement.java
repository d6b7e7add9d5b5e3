/*
 * A route replacement: the route id in config.routeBits bits, then the route body, whose field
 * widths depend on the types of the nodes in the table.
 */
package unnamed;

import java.util.Hashtable;

public class RouteReplacement extends SyntaxElement {
	private int routeId;
	private Route element;

	public RouteReplacement() {
		super(2, 3);
	}

	public final void encodeBody(BitStream bits, ChannelConfig config, Hashtable objectsById) {
		bits.writeBitField(routeId, config.routeBits);
		element.encodeBody(bits, config, objectsById);
	}

	public final Route getRoute() {
		return element;
	}

	public final int getRouteId() {
		return routeId;
	}

	public final void decodeBody(BitStream bits, ChannelConfig config, Hashtable objectsById) throws BadDataException {
		routeId = bits.readBits(config.routeBits);
		// The new Route takes the id that was just read, so its hasRouteId is true when routeId is
		// 0 or more. Route.decodeBody throws BadDataException if either node is missing from the
		// table.
		element = new Route(0, 0, 0, 0, routeId);
		element.decodeBody(bits, config, objectsById);
	}
}
