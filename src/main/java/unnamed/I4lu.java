package unnamed;

/** The ScalarInterpolator node (78): default field values in the order of its definition. */
public class I4lu extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, null
	};

	public I4lu() {
		super(78, DEFAULTS);
	}
}
