/*
 * Declares a video decoder that takes compressed bytes, reports visible size, coded size and bit
 * depth, and hands out frames as a DecodedFrame or copied into an int array.
 */
package unnamed;

import java.awt.Dimension;

public abstract class VideoDecoder extends Disposable {

	public abstract int decode(byte[] data, int offset, int length);

	public abstract boolean copyFrame(int[] out);

	public abstract DecodedFrame getFrame();

	public abstract Dimension getVisibleSize();

	public abstract Dimension getCodedSize();

	public abstract int getBitDepth();

	public abstract void setShortHeader(boolean arg);

	public abstract boolean decodeHeaders(byte[] stream, int offset, int length) throws Exception;
}
