package unnamed;

/** The Anchor node (0): default field values in the order of its definition. */
public class AnchorFields extends GroupingNodeFields {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, new PrefixedBytes(""), null, null, null
	};

	public AnchorFields() {
		super(0, DEFAULTS, 2);
	}
}
