package unnamed;

/** The Bitmap node (13): default field values in the order of its definition. */
public class I4b6 extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new Vec2fValue(-1F, -1F)
	};

	public I4b6() {
		super(13, DEFAULTS);
	}
}
