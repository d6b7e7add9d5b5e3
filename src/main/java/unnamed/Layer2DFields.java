package unnamed;

/** The Layer2D node (53): default field values in the order of its definition. */
public class Layer2DFields extends GroupingNodeFields {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, new Vec2fValue(-1F, -1F), null, null
	};

	public Layer2DFields() {
		super(53, DEFAULTS, 2);
	}
}
