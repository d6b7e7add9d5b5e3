package unnamed;

public class ColorBox extends IndexedNode {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, null, new Int32Value(1), null
	};

	public ColorBox() {
		super(9, DEFAULTS, 2);
	}
}
