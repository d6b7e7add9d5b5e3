package unnamed;

/** The PlaneSensor2D node (68): default field values in the order of its definition. */
public class PlaneSensor2DFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new BooleanProperty(true), new BooleanProperty(true), new Vec2fValue(0F, 0F),
		new Vec2fValue(0F, 0F), new Vec2fValue(0F, 0F), null, null, null
	};

	public PlaneSensor2DFields() {
		super(68, DEFAULTS);
	}
}
