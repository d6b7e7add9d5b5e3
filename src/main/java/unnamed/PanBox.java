package unnamed;

public class PanBox extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, null
	};

	public PanBox() {
		super(18, DEFAULTS);
	}
}
