/*
 * Builds a Shape node's field block (type 80), with both fields empty by default or set from two
 * blocks.
 */
package unnamed;

/** The Shape node (80): appearance, geometry. */
public class ShapeFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null
	};

	public ShapeFields() {
		super(80, DEFAULTS);
	}

	public ShapeFields(Block appearance, Block geometry) {
		this();
		values[0] = appearance;
		values[1] = geometry;
	}
}
