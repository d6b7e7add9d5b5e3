/*
 * Gives Block the number 17 and one field without a default.
 */
package unnamed;

public class ColorFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null
	};

	public ColorFields() {
		super(17, DEFAULTS);
	}
}
