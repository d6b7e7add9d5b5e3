package unnamed;

/** The PointSet2D node (71): default field values in the order of its definition. */
public class PointSet2DFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null
	};

	public PointSet2DFields() {
		super(71, DEFAULTS);
	}
}
