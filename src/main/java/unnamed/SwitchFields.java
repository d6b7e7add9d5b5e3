package unnamed;

/** The Switch node (86): default field values in the order of its definition. */
public class SwitchFields extends GroupingNodeFields {
	private static final Value[] DEFAULTS = new Value[] {
		null, new Int32Value(-1)
	};

	public SwitchFields() {
		super(86, DEFAULTS, 0);
	}
}
