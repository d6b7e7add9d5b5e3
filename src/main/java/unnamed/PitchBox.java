package unnamed;

public class PitchBox extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, new FloatProperty(0.5F), null
	};

	public PitchBox() {
		super(27, DEFAULTS);
	}
}
