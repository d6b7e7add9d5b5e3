package unnamed;

/** The ImageTexture node (46): default field values in the order of its definition. */
public class I4ca extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, new BooleanProperty(true), new BooleanProperty(true)
	};

	public I4ca() {
		super(46, DEFAULTS);
	}

	/** A ImageTexture whose url names an object descriptor. */
	public I4ca(int od) {
		this();
		values[0] = new MultipleValue(new UrlValue(od));
	}
}
