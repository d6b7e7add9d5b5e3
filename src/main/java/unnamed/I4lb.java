package unnamed;

/** The Group node (45): default field values in the order of its definition. */
public class I4lb extends IndexedNode {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null
	};

	public I4lb() {
		super(45, DEFAULTS, 2);
	}
}
