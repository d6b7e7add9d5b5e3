package unnamed;

/** The LineProperties node (56): default field values in the order of its definition. */
public class I4li extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new ColorProperty(0F, 0F, 0F), new Int32Value(0), new FloatProperty(1F)
	};

	public I4li() {
		super(56, DEFAULTS);
	}
}
