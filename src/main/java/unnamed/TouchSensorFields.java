package unnamed;

/** The TouchSensor node (92): default field values in the order of its definition. */
public class TouchSensorFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new BooleanProperty(true), null, null, null, null, null, null
	};

	public TouchSensorFields() {
		super(92, DEFAULTS);
	}
}
