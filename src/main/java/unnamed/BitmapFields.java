package unnamed;

/** The Bitmap node (13): default field values in the order of its definition. */
public class BitmapFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new Vec2fValue(-1F, -1F)
	};

	public BitmapFields() {
		super(13, DEFAULTS);
	}
}
