package unnamed;

/** The MaterialKey node (110): default field values in the order of its definition. */
public class MaterialKeyFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new BooleanProperty(true), new BooleanProperty(true), new ColorProperty(0F, 0F, 0F),
		new FloatProperty(0F), new FloatProperty(0F), new FloatProperty(0F)
	};

	public MaterialKeyFields() {
		super(110, DEFAULTS);
	}
}
