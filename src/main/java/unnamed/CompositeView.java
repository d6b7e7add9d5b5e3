package unnamed;

/** The Shape node (80): appearance, geometry. */
public class CompositeView extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null
	};

	public CompositeView() {
		super(80, DEFAULTS);
	}

	public CompositeView(Block appearance, Block geometry) {
		this();
		values[0] = appearance;
		values[1] = geometry;
	}
}
