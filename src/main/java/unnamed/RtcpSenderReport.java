/*
 * Parses the sender report that RtcpPacket.parse finds: the sender's SSRC, the NTP and RTP
 * timestamps, the packet and octet counts, then one report block per header count, kept in
 * parallel arrays. read runs from inside the super constructor, and the fields have no
 * initialisers, so the values it sets are kept.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RtcpSenderReport extends RtcpPacket {
	private int ssrc;
	private long ntpTimestamp;
	private long rtpTimestamp;
	private int packetCount;
	private int octetCount;
	private int[] sourceSsrcs, delaysSinceLastSr, jitters, lastSrs, fractionsLost, cumulativeLost, highestSequences;

	public final int getSize() {
		// The sender information takes 24 bytes (SSRC 4, NTP 8, RTP 4, the two counts 8), and each
		// block takes 24 more.
		return 24 + 24*getCount();
	}

	public RtcpSenderReport(int count, int version, int length, int padding, DataInputStream in) throws IOException {
		super(count, version, length, 200, padding, in);
	}

	public final void read(DataInputStream in) throws IOException {
		ssrc = in.readInt();
		ntpTimestamp = in.readLong();
		// The RTP timestamp is an unsigned 32-bit value, and the mask keeps it that way:
		// 0xFFFFFFFF becomes 4294967295, not -1.
		rtpTimestamp = (long) in.readInt() & 4294967295L;
		packetCount = in.readInt();
		octetCount = in.readInt();

		int count = getCount();
		sourceSsrcs = new int[count];
		fractionsLost = new int[count];
		cumulativeLost = new int[count];
		highestSequences = new int[count];
		jitters = new int[count];
		lastSrs = new int[count];
		delaysSinceLastSr = new int[count];

		for (int i = 0; i < count; i++) {
			sourceSsrcs[i] = in.readInt();
			int word = in.readInt();
			fractionsLost[i] = word >>> 24;
			// Unlike RtcpReport, the cumulative loss is kept as an unsigned 24-bit value and is
			// not sign-extended.
			cumulativeLost[i] = word & 16777215;
			highestSequences[i] =	in.readInt();
			jitters[i] = in.readInt();
			lastSrs[i] =	in.readInt();
			delaysSinceLastSr[i] = in.readInt();
		}
		// Skips any bytes after the blocks: the length in words times 4, less getSize. With one
		// block and length 12 that is 48 - 48 = 0.
		in.skipBytes(4*getLength() - getSize());
	}

	public final void write(DataOutputStream out) throws IOException {
		out.writeInt(ssrc);
		out.writeLong(ntpTimestamp);
		out.writeInt((int) rtpTimestamp);
		out.writeInt(packetCount);
		out.writeInt(octetCount);

		int count = getCount();
		for (int i = 0; i < count; i++) {
			out.writeInt(sourceSsrcs[i]);
			out.writeInt((fractionsLost[i] << 24) | (cumulativeLost[i] & 0xffffff));
			out.writeInt(highestSequences[i]);
			out.writeInt(jitters[i]);
			out.writeInt(lastSrs[i]);
			out.writeInt(delaysSinceLastSr[i]);
		}
	}

	/**
	 * Converts the 64-bit NTP timestamp to milliseconds through TimeUtil.
	 */
	public final long getNtpTime() {
		return TimeUtil.ntpToMillis(ntpTimestamp);
	}

	public final long getNtpTimestamp() {
		return ntpTimestamp;
	}

	public final long getRtpTimestamp() {
		return rtpTimestamp;
	}
}
