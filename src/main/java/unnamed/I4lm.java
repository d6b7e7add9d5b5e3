package unnamed;

/** The MediaControl node (118): default field values in the order of its definition. */
public class I4lm extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, new TimeValue(-1), new TimeValue(Double.POSITIVE_INFINITY),
		new FloatProperty(1F), new BooleanProperty(false), new BooleanProperty(true),
		new BooleanProperty(false), new BooleanProperty(true), null
	};

	public I4lm() {
		super(118, DEFAULTS);
	}
}
