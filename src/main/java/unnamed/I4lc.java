package unnamed;

/** The IndexedFaceSet2D node (48): default field values in the order of its definition. */
public class I4lc extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, null, null, null, null, new BooleanProperty(true),
		new BooleanProperty(true), null, null
	};

	public I4lc() {
		super(48, DEFAULTS);
	}
}
