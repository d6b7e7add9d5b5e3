package unnamed;

/** The TextureCoordinate node (89): default field values in the order of its definition. */
public class TextureCoordinateFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null
	};

	public TextureCoordinateFields() {
		super(89, DEFAULTS);
	}
}
