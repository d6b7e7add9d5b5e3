package unnamed;

/** The AudioClip node (4): default field values in the order of its definition. */
public class AudioClipFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new PrefixedBytes(""), new BooleanProperty(false), new FloatProperty(1F),
		new TimeValue(0), new TimeValue(0), null, null, null
	};

	public AudioClipFields() {
		super(4, DEFAULTS);
	}
}
