/*
 * Exposes a decoded frame as an Image with its size, opacity and orientation.
 */
package unnamed;

import java.awt.Image;

public interface VideoFrameSource {

	public abstract int getWidth();

	public abstract Image getImage();

	public abstract int getHeight();

	public abstract boolean isOpaque();

	public abstract boolean isFlipped();
}
