package unnamed;

/** The Anchor node (0): default field values in the order of its definition. */
public class I4kt extends IndexedNode {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, new PrefixedBytes(""), null, null, null
	};

	public I4kt() {
		super(0, DEFAULTS, 2);
	}
}
