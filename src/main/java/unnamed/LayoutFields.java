package unnamed;

/** The Layout node (55): default field values in the order of its definition. */
public class LayoutFields extends GroupingNodeFields {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, new BooleanProperty(false), new Vec2fValue(-1F, -1F),
		new BooleanProperty(true), null, new BooleanProperty(true), new BooleanProperty(true),
		new FloatProperty(1F), new BooleanProperty(false), new BooleanProperty(false),
		new BooleanProperty(true), new FloatProperty(0F)
	};

	public LayoutFields() {
		super(55, DEFAULTS, 2);
	}
}
