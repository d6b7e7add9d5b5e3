package unnamed;

public class FilterBox extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new BooleanProperty(true), new BooleanProperty(true), new FloatProperty(-1F), new FloatProperty(0F), new FloatProperty(0F), null, null, null
	};

	public FilterBox() {
		super(31, DEFAULTS);
	}
}
