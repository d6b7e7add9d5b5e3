package unnamed;

/** The TextureCoordinate node (89): default field values in the order of its definition. */
public class I4l0 extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null
	};

	public I4l0() {
		super(89, DEFAULTS);
	}
}
