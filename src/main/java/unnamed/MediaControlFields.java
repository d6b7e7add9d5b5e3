package unnamed;

/** The MediaControl node (118): default field values in the order of its definition. */
public class MediaControlFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, new TimeValue(-1), new TimeValue(Double.POSITIVE_INFINITY),
		new FloatProperty(1F), new BooleanProperty(false), new BooleanProperty(true),
		new BooleanProperty(false), new BooleanProperty(true), null
	};

	public MediaControlFields() {
		super(118, DEFAULTS);
	}
}
