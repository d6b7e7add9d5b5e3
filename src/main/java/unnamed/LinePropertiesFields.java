package unnamed;

/** The LineProperties node (56): default field values in the order of its definition. */
public class LinePropertiesFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new ColorProperty(0F, 0F, 0F), new Int32Value(0), new FloatProperty(1F)
	};

	public LinePropertiesFields() {
		super(56, DEFAULTS);
	}
}
