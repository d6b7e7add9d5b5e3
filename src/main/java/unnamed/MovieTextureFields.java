package unnamed;

/** The MovieTexture node (60): default field values in the order of its definition. */
public class MovieTextureFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new BooleanProperty(false), new FloatProperty(1F), new TimeValue(0), new TimeValue(0),
		null, new BooleanProperty(true), new BooleanProperty(true), null, null
	};

	public MovieTextureFields() {
		super(60, DEFAULTS);
	}

	/** A MovieTexture whose url names an object descriptor. */
	public MovieTextureFields(int od) {
		this();
		values[4] = new MultipleValue(new UrlValue(od));
	}
}
