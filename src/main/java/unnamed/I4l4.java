package unnamed;

/** The Valuator node (95): default field values in the order of its definition. */
public class I4l4 extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
		null, null, new FloatProperty(1F), new FloatProperty(1F), new FloatProperty(1F),
		new FloatProperty(1F), new FloatProperty(0F), new FloatProperty(0F),
		new FloatProperty(0F), new FloatProperty(0F), new BooleanProperty(false)
	};

	public I4l4() {
		super(95, DEFAULTS);
	}
}
