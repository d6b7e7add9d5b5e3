package unnamed;

/** The Transform2D node (94): default field values in the order of its definition. */
public class Transform2DFields extends GroupingNodeFields {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, new Vec2fValue(0F, 0F), new FloatProperty(0F), new Vec2fValue(1F, 1F),
		new FloatProperty(0F), new Vec2fValue(0F, 0F)
	};

	public Transform2DFields() {
		super(94, DEFAULTS, 2);
	}
}
