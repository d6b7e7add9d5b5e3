/*
 * Gives Block the number 24 and one field without a default.
 */
package unnamed;

public class Coordinate2DFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null
	};

	public Coordinate2DFields() {
		super(24, DEFAULTS);
	}
}
