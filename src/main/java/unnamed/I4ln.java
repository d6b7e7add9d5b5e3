package unnamed;

/** The MediaSensor node (119): default field values in the order of its definition. */
public class I4ln extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, null, null, null
	};

	public I4ln() {
		super(119, DEFAULTS);
	}
}
