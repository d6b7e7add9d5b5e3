package unnamed;

/** The ListeningPoint node (57): default field values in the order of its definition. */
public class ListeningPointFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, new BooleanProperty(true), new RotationValue(0F, 0F, 1F, 0F),
		new Vec3fValue(0F, 0F, 10F), new PrefixedBytes(""), null, null
	};

	public ListeningPointFields() {
		super(57, DEFAULTS);
	}
}
