package unnamed;

/** The AnimationStream node (1): default field values in the order of its definition. */
public class AnimationStreamFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new BooleanProperty(false), new FloatProperty(1F), new TimeValue(0), new TimeValue(0),
		null, null, null
	};

	public AnimationStreamFields() {
		super(1, DEFAULTS);
	}
}
