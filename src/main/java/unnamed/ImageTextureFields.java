package unnamed;

/** The ImageTexture node (46): default field values in the order of its definition. */
public class ImageTextureFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, new BooleanProperty(true), new BooleanProperty(true)
	};

	public ImageTextureFields() {
		super(46, DEFAULTS);
	}

	/** An ImageTexture whose url names an object descriptor. */
	public ImageTextureFields(int od) {
		this();
		values[0] = new MultipleValue(new UrlValue(od));
	}
}
