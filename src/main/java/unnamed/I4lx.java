package unnamed;

/** The TemporalGroup node (113): default field values in the order of its definition. */
public class I4lx extends IndexedNode {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, new BooleanProperty(true), new BooleanProperty(false),
		new BooleanProperty(false), null, null, null
	};

	public I4lx() {
		super(113, DEFAULTS, 2);
	}
}
