package unnamed;

/** The AudioSource node (8): default field values in the order of its definition. */
public class AudioSourceFields extends GroupingNodeFields {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, null, new FloatProperty(1F), new FloatProperty(1F), new TimeValue(0),
		new TimeValue(0), new Int32Value(1), null
	};

	public AudioSourceFields() {
		super(8, DEFAULTS, 2);
	}

	/** An AudioSource whose url names an object descriptor. */
	public AudioSourceFields(int od) {
		this();
		values[3] = new MultipleValue(new UrlValue(od));
	}
}
