package unnamed;

public class TextBox extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, new PrefixedBytes(""), null
	};

	public TextBox() {
		super(21, DEFAULTS);
	}
}
