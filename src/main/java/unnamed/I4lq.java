package unnamed;

/** The PointSet2D node (71): default field values in the order of its definition. */
public class I4lq extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null
	};

	public I4lq() {
		super(71, DEFAULTS);
	}
}
