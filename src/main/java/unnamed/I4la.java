package unnamed;

/** The Form node (44): default field values in the order of its definition. */
public class I4la extends IndexedNode {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, new Vec2fValue(-1F, -1F), null, null, null
	};

	public I4la() {
		super(44, DEFAULTS, 2);
	}
}
