package unnamed;

public class VolumeBox extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new FloatProperty(1F)
	};

	public VolumeBox() {
		super(15, DEFAULTS);
	}
}
