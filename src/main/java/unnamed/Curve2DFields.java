/*
 * Block 27 with three fields; only the second has a default, 0.5.
 */
package unnamed;

public class Curve2DFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, new FloatProperty(0.5F), null
	};

	public Curve2DFields() {
		super(27, DEFAULTS);
	}
}
