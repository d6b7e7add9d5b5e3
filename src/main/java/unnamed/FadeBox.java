package unnamed;

public class FadeBox extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null
	};

	public FadeBox() {
		super(24, DEFAULTS);
	}
}
