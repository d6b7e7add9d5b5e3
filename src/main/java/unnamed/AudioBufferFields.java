package unnamed;

/** The AudioBuffer node (3): default field values in the order of its definition. */
public class AudioBufferFields extends GroupingNodeFields {
	private static final Value[] DEFAULTS = new Value[] {
		new BooleanProperty(false), new FloatProperty(1F), new MatrixValue(0), new MatrixValue(0),
		null, new DoubleValue(1), null, new FloatProperty(0F), null, null
	};

	public AudioBufferFields() {
		super(3, DEFAULTS, 4);
	}
}
