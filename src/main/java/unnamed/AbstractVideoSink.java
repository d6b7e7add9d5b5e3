package unnamed;

/**
 * Base of the video and image sinks: it counts the frames that wait to be shown (locks). The
 * compositor takes the image, and with it its size, at each frame it draws, so the notices of a new
 * frame and of a new size need no one to be told.
 */
public abstract class AbstractVideoSink implements VideoSink {
	private int locks;

	public void adjustLocks(boolean increase) {
		locks += increase ? 1 : -1;
		if (locks < 0) locks = 0;
	}

	public boolean isLocked() {
		return locks > 0;
	}

	/** A new frame has been drawn into the image. */
	public final void setUpdated(boolean updated) {
	}

	/** The picture size is about to change. */
	public final void notifySizeChanged() {
	}

	public abstract void markReady();

	public abstract void beginUpdate();

	public abstract void endUpdate();

	public abstract boolean isOpaque();

	public abstract boolean isFlipped();

	public abstract void configure(Object arg, Object source);
}
