package unnamed;

/** The TemporalGroup node (113): default field values in the order of its definition. */
public class TemporalGroupFields extends GroupingNodeFields {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, new BooleanProperty(true), new BooleanProperty(false),
		new BooleanProperty(false), null, null, null
	};

	public TemporalGroupFields() {
		super(113, DEFAULTS, 2);
	}
}
