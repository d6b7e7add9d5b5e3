package unnamed;

/** The TimeSensor node (91): default field values in the order of its definition. */
public class TimeSensorFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new MatrixValue(1), new BooleanProperty(true), new BooleanProperty(false),
		new MatrixValue(0), new MatrixValue(0), null, null, null, null
	};

	public TimeSensorFields() {
		super(91, DEFAULTS);
	}
}
