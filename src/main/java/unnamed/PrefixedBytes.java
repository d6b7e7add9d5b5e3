/*
 * Holds a byte string that is written to a bit stream as a 5-bit width, then the length in that
 * many bits, then the bytes.
 */
package unnamed;

public class PrefixedBytes extends TypedValue
{
	private int length;
	private byte[] bytes;
	
	public PrefixedBytes(String value) {
		bytes = StringUtil.toBytes(value);
		length = bytes.length;
	}
	
	public PrefixedBytes(BitStream stream) {
		int numBits = stream.readBits(5);
		length = stream.readBits(numBits);
		bytes = new byte[length];
		stream.readBytes(bytes, 0, length);
	}
	
	public final void write(BitStream stream) {
		// smallest bit count able to hold the length value
		int length = 1;
		// For length 5 the loop stops at 3 bits, since 8 exceeds 5; length 0 still uses 1 bit.
		while (1 << length <= this.length)
			length++;
		
		stream.writeBitField(length, 5);
		stream.writeBitField(this.length, length);
		stream.writeBytes(bytes, 0, this.length);
	}
	
	public final String asString()
	{
		return StringUtil.fromBytes(bytes, 0, length);
	}
}
