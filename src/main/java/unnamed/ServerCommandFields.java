package unnamed;

/** The ServerCommand node (114): default field values in the order of its definition. */
public class ServerCommandFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, new BooleanProperty(false), null, new PrefixedBytes("")
	};

	public ServerCommandFields() {
		super(114, DEFAULTS);
	}
}
