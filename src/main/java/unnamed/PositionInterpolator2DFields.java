package unnamed;

/** The PositionInterpolator2D node (73): default field values in the order of its definition. */
public class PositionInterpolator2DFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, null
	};

	public PositionInterpolator2DFields() {
		super(73, DEFAULTS);
	}
}
