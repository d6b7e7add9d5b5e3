package unnamed;

public class TintBox extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, null
	};

	public TintBox() {
		super(26, DEFAULTS);
	}
}
