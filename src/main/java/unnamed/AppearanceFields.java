package unnamed;

/** The Appearance node (2): material, texture, textureTransform. */
public class AppearanceFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null
	};

	public AppearanceFields() {
		super(2, DEFAULTS);
	}

	/** An appearance of a material and a texture, either of which may be null. */
	public AppearanceFields(Material2DFields material, Block texture) {
		this();
		values[0] = material;
		values[1] = texture;
	}
}
