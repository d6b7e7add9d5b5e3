package unnamed;

/** The Sound2D node (82): default field values in the order of its definition. */
public class Sound2DFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new FloatProperty(1F), new Vec2fValue(0F, 0F), null, new BooleanProperty(true)
	};

	public Sound2DFields() {
		super(82, DEFAULTS);
	}

	/** A Sound2D playing a source. */
	public Sound2DFields(Block source) {
		this();
		values[2] = source;
	}
}
