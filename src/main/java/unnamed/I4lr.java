package unnamed;

/** The PositionInterpolator2D node (73): default field values in the order of its definition. */
public class I4lr extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, null
	};

	public I4lr() {
		super(73, DEFAULTS);
	}
}
