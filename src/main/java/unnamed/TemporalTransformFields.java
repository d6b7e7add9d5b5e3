package unnamed;

/** The TemporalTransform node (112): default field values in the order of its definition. */
public class TemporalTransformFields extends GroupingNodeFields {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, null, new TimeValue(0), new TimeValue(-1),
		new BooleanProperty(false), new FloatProperty(1F), new Vec2fValue(1F, 1F), null, null,
		new TimeValue(0), null
	};

	public TemporalTransformFields() {
		super(112, DEFAULTS, 2);
	}
}
