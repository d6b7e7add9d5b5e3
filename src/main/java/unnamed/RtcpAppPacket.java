/*
 * Builds or reads the body of an APP packet. RtcpPacket writes the header in front of it and takes
 * the length from getSize.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * RTCP application-defined packet (packet type 204, subtype 0): SSRC, a four-character name and
 * 32-bit data words.
 */
public class RtcpAppPacket extends RtcpPacket {

	private int ssrc;

	private String name;

	private int[] data;

	public RtcpAppPacket(int ssrc, String name, int[] data) {
		super(0, 204);
		this.ssrc = ssrc;
		this.name = name;
		this.data = data;
	}

	public final int getSize() {
		// The SSRC and the name take 4 bytes each, and each data word takes 4 more, so three words
		// give 20.
		return 8 + 4 * data.length;
	}

	public final void read(DataInputStream in) throws IOException {
		ssrc = in.readInt();
		byte[] b = new byte[4];
		in.readFully(b);
		name = StringUtil.fromBytes(b, 0, 4);
		// The length counts 32-bit words after the header, and the SSRC and name use two of them,
		// so length 5 gives three data words. max keeps a length below 2 from giving a negative
		// array size.
		data = new int[Math.max(0, getLength() - 2)];
		for (int i = 0; i < data.length; i++)
			data[i] = in.readInt();
	}

	public final void write(DataOutputStream out) throws IOException {
		out.writeInt(ssrc);
		// Adds four spaces and then keeps the first four characters, so "ab" goes out as "ab  ".
		out.write(StringUtil.toBytes((name + "    ").substring(0, 4)));
		for (int i = 0; i < data.length; i++)
			out.writeInt(data[i]);
	}
}
