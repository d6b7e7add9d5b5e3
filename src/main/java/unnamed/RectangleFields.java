package unnamed;

/** The Rectangle node (77): default field values in the order of its definition. */
public class RectangleFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new Vec2fValue(2F, 2F)
	};

	public RectangleFields() {
		super(77, DEFAULTS);
	}
}
