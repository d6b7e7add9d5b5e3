package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One RTCP packet (RFC 3550): a header of version, padding bit, count, packet type and length in
 * 32-bit words less one, then the body that the subclass reads and writes.
 */
public abstract class RtcpPacket {

	private final int count;

	private final int version;

	private int length;

	private final int type;

	private final int padding;

	/**
	 * A packet whose header has been read; the body is read from in when it is not null.
	 */
	public RtcpPacket(int count, int version, int length, int type, int padding, DataInputStream in) throws IOException {
		this(count, version, length, type, padding);
		if (in != null)
			read(in);
	}

	/** A packet to send: version 2, no padding; the length is set by toBytes. */
	public RtcpPacket(int count, int type) {
		this(count, 2, 0, type, 0);
	}

	private RtcpPacket(int count, int version, int length, int type, int padding) {
		this.count = count;
		this.version = version;
		this.length = length;
		this.type = type;
		this.padding = padding;
	}

	/** The body size in bytes, without the 4-byte header. */
	public abstract int getSize();

	public abstract void read(DataInputStream in) throws IOException;

	public abstract void write(DataOutputStream out) throws IOException;

	public final int getType() {
		return type;
	}

	/** Report or chunk count of the header. */
	public final int getCount() {
		return count;
	}

	/** The header's length field: the packet's 32-bit words less one. */
	public final int getLength() {
		return length;
	}

	/** The whole packet, its body padded to 32 bits. */
	public final byte[] toBytes() throws IOException {
		length = (getSize() + 3) / 4;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(4 + 4 * length);
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(version << 6 | padding << 5 | count);
		out.writeByte(type);
		out.writeShort(length);
		write(out);
		while (bytes.size() < 4 + 4 * length)
			out.writeByte(0);
		return bytes.toByteArray();
	}

	/**
	 * The first sender report of a compound packet; null when it holds none.
	 */
	public static RtcpPacket parse(byte[] buf, int offset, int len) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf, offset, len));
		while (in.available() >= 4) {
			int first = in.readUnsignedByte();
			int type = in.readUnsignedByte();
			int length = in.readUnsignedShort();
			if (first >> 6 != 2 || in.available() < 4 * length)
				return null;
			if (type == 200)
				return new RtcpSenderReport(first & 31, 2, length, first >> 5 & 1, in);
			in.skipBytes(4 * length);
		}
		return null;
	}
}
