package unnamed;

/** The TextureTransform node (90): default field values in the order of its definition. */
public class TextureTransformFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new Vec2fValue(0F, 0F), new FloatProperty(0F), new Vec2fValue(1F, 1F), new Vec2fValue(0F, 0F)
	};

	public TextureTransformFields() {
		super(90, DEFAULTS);
	}
}
