package unnamed;

/** The field count of a node type under the name NodeFactory uses. */
public class BlockLayout {
	public static int valueCount(int type) {
		return Layout.slotCount(type);
	}
}
