package unnamed;

/** The MatteTexture node (116): default field values in the order of its definition. */
public class MatteTextureFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, new PrefixedBytes(""), new BooleanProperty(false),
		new FloatProperty(0F), null
	};

	public MatteTextureFields() {
		super(116, DEFAULTS);
	}
}
