package unnamed;

/** The ScalarInterpolator node (78): default field values in the order of its definition. */
public class ScalarInterpolatorFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, null
	};

	public ScalarInterpolatorFields() {
		super(78, DEFAULTS);
	}
}
