package unnamed;

/** The MediaSensor node (119): default field values in the order of its definition. */
public class MediaSensorFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, null, null, null
	};

	public MediaSensorFields() {
		super(119, DEFAULTS);
	}
}
