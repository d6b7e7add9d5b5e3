package unnamed;

/** The TimeSensor node (91): default field values in the order of its definition. */
public class TimeSensorFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new TimeValue(1), new BooleanProperty(true), new BooleanProperty(false),
		new TimeValue(0), new TimeValue(0), null, null, null, null
	};

	public TimeSensorFields() {
		super(91, DEFAULTS);
	}
}
