/*
 * Holds the field values of node type 43. It has a table of nine default slots, and a constructor
 * that fills the family, justify, size and style slots from the caller's values.
 */
package unnamed;

/**
 * The FontStyle node (43): family, horizontal, justify, language, leftToRight, size, spacing,
 * style, topToBottom.
 */
public class FontStyleFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, new BooleanProperty(true), null, new PrefixedBytes(""), new BooleanProperty(true),
		new FloatProperty(1F), new FloatProperty(1F), new PrefixedBytes("PLAIN"), new BooleanProperty(true)
	};

	public FontStyleFields() {
		super(43, DEFAULTS);
	}

	/**
	 * Starts from the defaults through this() and then replaces slots 0, 2, 5 and 7. The family is
	 * wrapped in a one-entry MultipleValue, and the int size becomes a float.
	 */
	public FontStyleFields(String family, String style, String[] justify, int size) {
		this();
		values[0] = new MultipleValue(new PrefixedBytes(family));
		values[2] = TextFields.strings(justify);
		values[5] = new FloatProperty(size);
		values[7] = new PrefixedBytes(style);
	}
}
