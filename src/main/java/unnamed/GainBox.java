package unnamed;

public class GainBox extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, new ColorProperty(0F,0F,0F), null, null
	};

	public GainBox() {
		super(11, DEFAULTS);
	}
}
