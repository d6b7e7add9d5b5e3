package unnamed;

/** The Group node (45): default field values in the order of its definition. */
public class GroupFields extends GroupingNodeFields {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null
	};

	public GroupFields() {
		super(45, DEFAULTS, 2);
	}
}
