package unnamed;

/**
 * A decoded video stream as its sink samples it (also known as DecodedFrameSource). The sink
 * first asks copyTo() for ARGB pixels; when the source cannot give them it draws getFrame()'s
 * planes itself.
 */
public interface FrameSampler {

	/** True when a new frame should be shown. */
	public abstract boolean hasFrame();

	public abstract DecodedFrame getFrame();

	public abstract boolean fillPixels(int[] out);

	public abstract boolean isFinished();

	public abstract boolean isSeekable();

	public default boolean copyTo(int[] out) {
		return fillPixels(out);
	}

	/** Video frames are opaque. */
	public default boolean isOpaque() {
		return isSeekable();
	}

	public default boolean isFlipped() {
		return isFinished();
	}
}
