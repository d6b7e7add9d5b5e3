package unnamed;

/** The Form node (44): default field values in the order of its definition. */
public class FormFields extends GroupingNodeFields {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, new Vec2fValue(-1F, -1F), null, null, null
	};

	public FormFields() {
		super(44, DEFAULTS, 2);
	}
}
