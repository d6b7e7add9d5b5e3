/*
 * Wraps one Route as a command body: decodeBody builds it with Route.read and encodeBody hands it
 * back to Route.write, both with the same node table.
 */
package unnamed;

import java.util.Hashtable;

/** RouteInsertion: one ROUTE. */
public class RouteInsertion extends SyntaxElement {
	private Route ref;

	public RouteInsertion() {
		super(0, 3);
	}

	public RouteInsertion(Route ref) {
		super(0, 3);
		this.ref = ref;
	}

	public final void encodeBody(BitStream os, ChannelConfig config, Hashtable table) {
		// ref must already be set, by the second constructor or by decodeBody.
		ref.write(os, config, table);
	}

	public final void decodeBody(BitStream is, ChannelConfig config, Hashtable table) throws BadDataException {
		ref = Route.read(is, config, table);
	}

	public final Route getRef() {
		return ref;
	}
}
