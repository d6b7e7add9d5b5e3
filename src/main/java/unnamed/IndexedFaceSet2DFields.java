package unnamed;

/** The IndexedFaceSet2D node (48): default field values in the order of its definition. */
public class IndexedFaceSet2DFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, null, null, null, null, new BooleanProperty(true),
		new BooleanProperty(true), null, null
	};

	public IndexedFaceSet2DFields() {
		super(48, DEFAULTS);
	}
}
