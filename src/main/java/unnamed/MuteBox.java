package unnamed;

public class MuteBox extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null
	};

	public MuteBox() {
		super(17, DEFAULTS);
	}
}
