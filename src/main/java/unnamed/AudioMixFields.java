package unnamed;

/** The AudioMix node (7): default field values in the order of its definition. */
public class AudioMixFields extends GroupingNodeFields {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, new Int32Value(1), null, new Int32Value(1), null
	};

	public AudioMixFields() {
		super(7, DEFAULTS, 2);
	}
}
