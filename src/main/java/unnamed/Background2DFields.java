/*
 * Passes id 11 and four field defaults to Block, all null but a zero colour.
 */
package unnamed;

public class Background2DFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, new ColorProperty(0F,0F,0F), null, null
	};

	public Background2DFields() {
		super(11, DEFAULTS);
	}
}
