package unnamed;

/** The TermCap node (87): default field values in the order of its definition. */
public class TermCapFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, new Int32Value(0), null
	};

	public TermCapFields() {
		super(87, DEFAULTS);
	}
}
