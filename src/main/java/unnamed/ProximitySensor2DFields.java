package unnamed;

/** The ProximitySensor2D node (74): default field values in the order of its definition. */
public class ProximitySensor2DFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new Vec2fValue(0F, 0F), new Vec2fValue(0F, 0F), new BooleanProperty(true), null, null, null,
		null, null
	};

	public ProximitySensor2DFields() {
		super(74, DEFAULTS);
	}
}
