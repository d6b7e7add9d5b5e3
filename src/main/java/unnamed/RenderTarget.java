package unnamed;

import java.awt.Insets;

/**
 * Where a renderer hands what it decodes. The renderer introduces itself once through
 * configure(arg, this), under whichever of its three names suits it, and then announces each
 * new frame with render() and markReady().
 */
public interface RenderTarget {

	public abstract void configure(Object arg, Object source);

	/** Video: the coded and visible sizes as Insets(codedW, codedH, visibleW, visibleH). */
	public default void setInsets(Insets insets, Object source) {
		configure(insets, source);
	}

	public default void setListener(Object listener, Object source) {
		configure(listener, source);
	}

	/** Draws the source's current frame into the back buffer. */
	public default void render() {
	}

	/** Makes the frame drawn last the one shown. */
	public default void markReady() {
	}
}
