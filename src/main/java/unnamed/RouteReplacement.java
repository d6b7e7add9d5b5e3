package unnamed;

import java.util.Hashtable;

public class RouteReplacement extends SyntaxElement {
	private int index;
	private Route element;

	public RouteReplacement() {
		super(2, 3);
	}

	public final void encodeBody(BitStream bits, ChannelConfig config, Hashtable objectsById) {
		bits.writeBitField(index, config.elementBits);
		element.encodeBody(bits, config, objectsById);
	}

	public final Route getRoute() {
		return element;
	}

	public final int getIndex() {
		return index;
	}

	public final void decodeBody(BitStream bits, ChannelConfig config, Hashtable objectsById) throws BadDataException {
		index = bits.readBits(config.elementBits);
		element = new Route(0, 0, 0, 0, index);
		element.decodeBody(bits, config, objectsById);
	}
}
