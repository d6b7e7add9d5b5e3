package unnamed;

/** The Inline node (51): default field values in the order of its definition. */
public class I4le extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null
	};

	public I4le() {
		super(51, DEFAULTS);
	}
}
