package unnamed;

/** The WorldInfo node (99): default field values in the order of its definition. */
public class I4l5 extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, new PrefixedBytes("")
	};

	public I4l5() {
		super(99, DEFAULTS);
	}
}
