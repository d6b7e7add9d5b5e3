package unnamed;

/** The AudioDelay node (5): default field values in the order of its definition. */
public class AudioDelayFields extends GroupingNodeFields {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, new TimeValue(0), new Int32Value(1), null
	};

	public AudioDelayFields() {
		super(5, DEFAULTS, 2);
	}
}
