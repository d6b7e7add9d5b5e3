package unnamed;

import java.awt.Image;
import java.io.IOException;

/** Decodes a still image (JPEG, PNG) held in one access unit. */
public abstract class ImageDecoder extends Disposable {

	/** Whether this decoder can work on this host. */
	public abstract boolean isSupported();

	/** An image that the next decode may reuse, or null. */
	public abstract void setTarget(Object target);

	public abstract Image decode(byte[] data, int offset, int length) throws IOException;

	/** Size of the last image. */
	public abstract int getWidth();

	public abstract int getHeight();

	/** True when the last image is opaque. */
	public abstract boolean isOpaque();

	/** True when the last image is stored bottom-up. */
	public abstract boolean isFlipped();
}
