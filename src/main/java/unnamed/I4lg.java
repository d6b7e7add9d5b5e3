package unnamed;

/** The Layer2D node (53): default field values in the order of its definition. */
public class I4lg extends IndexedNode {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, new Vec2fValue(-1F, -1F), null, null
	};

	public I4lg() {
		super(53, DEFAULTS, 2);
	}
}
