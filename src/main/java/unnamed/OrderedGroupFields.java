package unnamed;

/** The OrderedGroup node (64): default field values in the order of its definition. */
public class OrderedGroupFields extends GroupingNodeFields {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, null
	};

	public OrderedGroupFields() {
		super(64, DEFAULTS, 2);
	}
}
