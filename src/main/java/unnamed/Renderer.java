package unnamed;

/** The Appearance node (2): material, texture, textureTransform. */
public class Renderer extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null
	};

	public Renderer() {
		super(2, DEFAULTS);
	}

	/** An appearance of a material and a texture, either of which may be null. */
	public Renderer(DefaultProperties material, Block texture) {
		this();
		values[0] = material;
		values[1] = texture;
	}
}
