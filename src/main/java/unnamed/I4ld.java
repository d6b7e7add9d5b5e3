package unnamed;

/** The IndexedLineSet2D node (50): default field values in the order of its definition. */
public class I4ld extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, null, null, new BooleanProperty(true), null
	};

	public I4ld() {
		super(50, DEFAULTS);
	}
}
