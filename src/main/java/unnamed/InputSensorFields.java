package unnamed;

/** The InputSensor node (115): default field values in the order of its definition. */
public class InputSensorFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new BooleanProperty(true), new PrefixedBytes(""), null, null
	};

	public InputSensorFields() {
		super(115, DEFAULTS);
	}
}
