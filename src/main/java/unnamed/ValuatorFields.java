/*
 * Gives the Valuator's defaults in field order. The thirty-two event fields have no default, the
 * four factors default to 1, the four offsets default to 0, and sum defaults to false.
 */
package unnamed;

/** The Valuator node (95): default field values in the order of its definition. */
public class ValuatorFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
		null, null, new FloatProperty(1F), new FloatProperty(1F), new FloatProperty(1F),
		new FloatProperty(1F), new FloatProperty(0F), new FloatProperty(0F),
		new FloatProperty(0F), new FloatProperty(0F), new BooleanProperty(false)
	};

	public ValuatorFields() {
		super(95, DEFAULTS);
	}
}
