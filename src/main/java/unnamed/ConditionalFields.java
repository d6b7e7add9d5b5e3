/*
 * Block 21 with four fields; only the third has a default, an empty PrefixedBytes.
 */
package unnamed;

public class ConditionalFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, new PrefixedBytes(""), null
	};

	public ConditionalFields() {
		super(21, DEFAULTS);
	}
}
