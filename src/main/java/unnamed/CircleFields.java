/*
 * Supplies the default field values for block 15: a single float, 1.
 */
package unnamed;

public class CircleFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		new FloatProperty(1F)
	};

	public CircleFields() {
		super(15, DEFAULTS);
	}
}
