package unnamed;

import java.util.Hashtable;

/**
 * The ROUTEs of a scene replacement: a bit for the list form, then either the routes each
 * followed by a bit that says whether another comes (list), or a 5-bit width, the count in that
 * width and the routes (vector).
 */
public class RouteList {
	private Route[] routes;

	public RouteList(BitStream is, ChannelConfig config, Hashtable table) throws BadDataException {
		if (is.readBoolean()) {
			java.util.Vector list = new java.util.Vector();
			do {
				list.addElement(Route.read(is, config, table));
			} while (is.readBoolean());
			routes = new Route[list.size()];
			list.copyInto(routes);
		} else {
			routes = new Route[is.readBits(is.readBits(5))];
			for (int i = 0; i < routes.length; i++)
				routes[i] = Route.read(is, config, table);
		}
	}

	/** Writes the vector form. */
	public final void write(BitStream os, ChannelConfig config, Hashtable table) {
		int bits = 32 - Integer.numberOfLeadingZeros(routes.length);
		os.writeBoolean(false);
		os.writeBitField(bits, 5);
		os.writeBitField(routes.length, bits);
		for (int i = 0; i < routes.length; i++)
			routes[i].write(os, config, table);
	}

	public final int size() {
		return routes.length;
	}

	public final Route[] getRoutes() {
		return routes;
	}
}
