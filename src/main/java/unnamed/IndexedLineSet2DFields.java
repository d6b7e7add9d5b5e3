package unnamed;

/** The IndexedLineSet2D node (50): default field values in the order of its definition. */
public class IndexedLineSet2DFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, null, null, new BooleanProperty(true), null
	};

	public IndexedLineSet2DFields() {
		super(50, DEFAULTS);
	}
}
