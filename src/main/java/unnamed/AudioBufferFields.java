package unnamed;

/** The AudioBuffer node (3): default field values in the order of its definition. */
public class AudioBufferFields extends GroupingNodeFields {
	private static final Value[] DEFAULTS = new Value[] {
		new BooleanProperty(false), new FloatProperty(1F), new TimeValue(0), new TimeValue(0),
		null, new Int32Value(1), null, new FloatProperty(0F), null, null
	};

	public AudioBufferFields() {
		super(3, DEFAULTS, 4);
	}
}
