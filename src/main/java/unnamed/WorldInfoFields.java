package unnamed;

/** The WorldInfo node (99): default field values in the order of its definition. */
public class WorldInfoFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, new PrefixedBytes("")
	};

	public WorldInfoFields() {
		super(99, DEFAULTS);
	}
}
