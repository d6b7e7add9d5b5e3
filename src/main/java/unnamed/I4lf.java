package unnamed;

/** The InputSensor node (115): default field values in the order of its definition. */
public class I4lf extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new BooleanProperty(true), new PrefixedBytes(""), null, null
	};

	public I4lf() {
		super(115, DEFAULTS);
	}
}
