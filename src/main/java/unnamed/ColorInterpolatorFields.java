/*
 * Gives Block the number 18 and four fields, none with a default.
 */
package unnamed;

public class ColorInterpolatorFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, null
	};

	public ColorInterpolatorFields() {
		super(18, DEFAULTS);
	}
}
