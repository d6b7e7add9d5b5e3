package unnamed;

/** The Inline node (51): default field values in the order of its definition. */
public class InlineFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null
	};

	public InlineFields() {
		super(51, DEFAULTS);
	}
}
