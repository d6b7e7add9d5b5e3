/*
 * Block 31 with eight fields; defaults true, true, -1, 0 and 0, and none for the last three.
 */
package unnamed;

public class DiscSensorFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new BooleanProperty(true), new BooleanProperty(true), new FloatProperty(-1F), new FloatProperty(0F), new FloatProperty(0F), null, null, null
	};

	public DiscSensorFields() {
		super(31, DEFAULTS);
	}
}
