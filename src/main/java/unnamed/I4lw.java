package unnamed;

/** The Switch node (86): default field values in the order of its definition. */
public class I4lw extends IndexedNode {
	private static final Value[] DEFAULTS = new Value[] {
		null, new Int32Value(-1)
	};

	public I4lw() {
		super(86, DEFAULTS, 0);
	}
}
