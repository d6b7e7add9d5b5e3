package unnamed;

/** The Sound2D node (82): default field values in the order of its definition. */
public class I4b9 extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new FloatProperty(1F), new Vec2fValue(0F, 0F), null, new BooleanProperty(true)
	};

	public I4b9() {
		super(82, DEFAULTS);
	}

	/** A Sound2D playing a source. */
	public I4b9(Block source) {
		this();
		values[2] = source;
	}
}
