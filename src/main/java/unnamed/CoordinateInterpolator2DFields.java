/*
 * Gives Block the number 26 and four fields, none with a default.
 */
package unnamed;

public class CoordinateInterpolator2DFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, null
	};

	public CoordinateInterpolator2DFields() {
		super(26, DEFAULTS);
	}
}
