package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * A decoder-specific configuration: the bytes that a decoder configuration descriptor hands to
 * the decoder. Subclasses write their fields to output in write() and give the byte count in
 * getSize(); this class itself holds configurations of other kinds as their bytes.
 */
public class DecoderSpecificInfo {

	/**
	 * Where write() puts the bytes.
	 */
	protected ByteArrayOutputStream output;

	private byte[] data;

	public DecoderSpecificInfo() {
	}

	public DecoderSpecificInfo(byte[] data) {
		this.data = data;
	}

	/**
	 * The configuration as bytes.
	 */
	public final byte[] getConfig() {
		output = new ByteArrayOutputStream(getSize());
		open();
		write();
		return output.toByteArray();
	}

	/**
	 * Called before write().
	 */
	public void open() {
	}

	public void write() {
		output.write(data, 0, data.length);
	}

	public int getSize() {
		return data.length;
	}

}
