/*
 * Maps an input linearly: the input at offset maps to base, and each unit beyond it adds scale.
 */
package unnamed;

public class ScaledValue implements ChannelListener {
	private double offset, base, scale;

	public final synchronized double getScale() {
		return scale;
	}

	public final synchronized double getOffset() {
		return offset;
	}

	public final synchronized double getInputAnchor() {
		return offset;
	}

	public ScaledValue() {
		scale = 1D;
	}

	public final synchronized double map(double value) {
		return (value - offset) * scale + base;
	}

	public final synchronized void setValue(double value) {
		base = offset = value;
		scale = 1D;
	}

	public final synchronized void setMapping(double newOffset, double newScale) {
		// base takes the current mapping of the new offset, which keeps the line continuous there:
		// with offset 0, base 0 and scale 2, setMapping(5, 1) sets base to 10.
		base = map(newOffset);
		offset = newOffset;
		scale = newScale;
	}

	public final synchronized void setAnchors(double newOffset, double newBase) {
		base = newBase;
		offset = newOffset;
	}
}
