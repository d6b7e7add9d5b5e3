/*
 * One SDES chunk: the SSRC, then a type byte, a length byte and the text for each non-null item,
 * closed by a zero byte. RtcpPacket.toBytes pads the packet to a 32-bit boundary.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * RTCP Source Description (packet type 202): one chunk with the CNAME, NAME and TOOL items.
 */
public class RtcpSdesPacket extends RtcpPacket {

	private static final int CNAME = 1, NAME = 2, TOOL = 6;

	private int ssrc;

	private String cname, name, tool;

	public RtcpSdesPacket(int ssrc, String cname, String name, String tool) {
		super(1, 202);
		this.ssrc = ssrc;
		this.cname = cname;
		this.name = name;
		this.tool = tool;
	}

	/** SSRC, the items and the closing zero byte of the chunk (toBytes pads it). */
	public final int getSize() {
		return 4 + itemSize(cname) + itemSize(name) + itemSize(tool) + 1;
	}

	private static int itemSize(String s) {
		// A null item takes no space. Any other item takes its type and length bytes plus its
		// text, cut to 255 bytes because the length field is a single byte.
		return s == null ? 0 : 2 + Math.min(255, StringUtil.toBytes(s).length);
	}

	public final void read(DataInputStream in) throws IOException {
		ssrc = in.readInt();
		// Counts the bytes consumed so far, so that the padding after the end byte can be skipped.
		int read = 4;
		// A zero type ends the list. Items other than CNAME, NAME and TOOL are read and then
		// dropped.
		for (int item = in.readUnsignedByte(); item != 0; item = in.readUnsignedByte()) {
			byte[] text = new byte[in.readUnsignedByte()];
			in.readFully(text);
			read += 2 + text.length;
			String s = StringUtil.fromBytes(text, 0, text.length);
			if (item == CNAME)
				cname = s;
			else if (item == NAME)
				name = s;
			else if (item == TOOL)
				tool = s;
		}
		// The body is getLength() words long; what remains after the items and the end byte is
		// padding. For length 3, an SSRC and the item "abc": 12 - 9 - 1 = 2 bytes skipped.
		in.skipBytes(4 * getLength() - read - 1);
	}

	public final void write(DataOutputStream out) throws IOException {
		out.writeInt(ssrc);
		writeItem(out, CNAME, cname);
		writeItem(out, NAME, name);
		writeItem(out, TOOL, tool);
		out.writeByte(0);
	}

	private static void writeItem(DataOutputStream out, int type, String s) throws IOException {
		if (s == null)
			return;
		byte[] b = StringUtil.toBytes(s);
		// Uses the same 255 cap as itemSize, so that getSize and write agree.
		int n = Math.min(255, b.length);
		out.writeByte(type);
		out.writeByte(n);
		out.write(b, 0, n);
	}
}
