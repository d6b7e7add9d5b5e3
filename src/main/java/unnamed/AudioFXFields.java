package unnamed;

/** The AudioFX node (6): default field values in the order of its definition. */
public class AudioFXFields extends GroupingNodeFields {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, new PrefixedBytes(""), new PrefixedBytes(""), null, new Int32Value(1),
		null
	};

	public AudioFXFields() {
		super(6, DEFAULTS, 2);
	}
}
