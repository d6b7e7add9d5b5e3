package unnamed;

/** The TermCap node (87): default field values in the order of its definition. */
public class I4lz extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, new Int32Value(0), null
	};

	public I4lz() {
		super(87, DEFAULTS);
	}
}
