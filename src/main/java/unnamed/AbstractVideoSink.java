package unnamed;

import java.awt.Image;

/**
 * Base of the video and image sinks. It counts the frames that wait to be shown (locks) and keeps
 * two flags for the compositor: a new frame was drawn (updated), the picture size changed.
 */
public abstract class AbstractVideoSink implements VideoSink {
	private int locks;
	private boolean updated;
	private boolean sizeChanged;

	/** The image shown before the first frame: none. */
	public Image getImage() {
		return null;
	}

	public void adjustLocks(boolean increase) {
		locks += increase ? 1 : -1;
		if (locks < 0) locks = 0;
	}

	public boolean isLocked() {
		return locks > 0;
	}

	public final void setUpdated(boolean updated) {
		this.updated = updated;
	}

	/** True once a frame has been drawn since the last call. */
	public final synchronized boolean isUpdated() {
		boolean flag = updated;
		updated = false;
		return flag;
	}

	public final synchronized void notifySizeChanged() {
		sizeChanged = true;
	}

	/** True once the picture size has changed since the last call. */
	public final synchronized boolean isSizeChanged() {
		boolean flag = sizeChanged;
		sizeChanged = false;
		return flag;
	}

	public abstract void markReady();

	public abstract void beginUpdate();

	public abstract void endUpdate();

	public abstract boolean hasAlpha();

	public abstract boolean isFlipped();

	public abstract void configure(Object arg, Object source);
}
