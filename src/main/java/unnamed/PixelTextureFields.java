package unnamed;

/** The PixelTexture node (66): default field values in the order of its definition. */
public class PixelTextureFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, new BooleanProperty(true), new BooleanProperty(true)
	};

	public PixelTextureFields() {
		super(66, DEFAULTS);
	}
}
