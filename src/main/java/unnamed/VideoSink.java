package unnamed;

import java.awt.Image;

/**
 * A RenderTarget as the compositor sees it: the image to show and how to draw it. Registered in
 * the EngineRegistry under the object descriptor's id. The defaults are those of a sink that shows
 * nothing (the audio session's).
 */
public interface VideoSink extends RenderTarget {

	public default Image getImage() {
		return null;
	}

	/** True when the image is opaque. */
	public default boolean isOpaque() {
		return false;
	}

	public default boolean isFlipped() {
		return false;
	}

	/** True while a frame waits to be shown. */
	public default boolean isLocked() {
		return false;
	}

	/** Brackets a drawing of the image: frames that arrive meanwhile are kept back. */
	public default void beginUpdate() {
	}

	public default void endUpdate() {
	}
}
