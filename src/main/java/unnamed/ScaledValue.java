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

	public final synchronized double scaleValue(double value) {
		return (value - offset) * scale + base;
	}

	public final synchronized void setValue(double value) {
		base = offset = value;
		scale = 1D;
	}

	public final synchronized void setRange(double newOffset, double newScale) {
		base = scaleValue(newOffset);
		offset = newOffset;
		scale = newScale;
	}

	public final synchronized void setRangeRaw(double newOffset, double newBase) {
		base = newBase;
		offset = newOffset;
	}
}
