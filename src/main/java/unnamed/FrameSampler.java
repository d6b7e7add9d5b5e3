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

	public abstract boolean copyTo(int[] out);

	/** True when the frames are opaque. */
	public abstract boolean isOpaque();

	public abstract boolean isFlipped();
}
