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
	private int[] trackIds, extraValues, mediaRates, mediaRateFractions, durations, startTimes, mediaTimes;

	public final int getSize() {
		return 24 + 24*getCount();
	}

	public RtcpSenderReport(int count, int version, int length, int padding, DataInputStream in) throws IOException {
		super(count, version, length, 200, padding, in);
	}

	public final void read(DataInputStream in) throws IOException {
		ssrc = in.readInt();
		ntpTimestamp = in.readLong();
		rtpTimestamp = (long) in.readInt() & 4294967295L;
		packetCount = in.readInt();
		octetCount = in.readInt();

		int count = getCount();
		trackIds = new int[count];
		durations = new int[count];
		startTimes = new int[count];
		mediaTimes = new int[count];
		mediaRates = new int[count];
		mediaRateFractions = new int[count];
		extraValues = new int[count];

		for (int i = 0; i < count; i++) {
			trackIds[i] = in.readInt();
			int word = in.readInt();
			durations[i] = word >>> 24;
			startTimes[i] = word & 16777215;
			mediaTimes[i] =	in.readInt();
			mediaRates[i] = in.readInt();
			mediaRateFractions[i] =	in.readInt();
			extraValues[i] = in.readInt();
		}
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
			out.writeInt(trackIds[i]);
			out.writeInt((durations[i] << 24) | (startTimes[i] & 0xffffff));
			out.writeInt(mediaTimes[i]);
			out.writeInt(mediaRates[i]);
			out.writeInt(mediaRateFractions[i]);
			out.writeInt(extraValues[i]);
		}
	}

	public final long getNtpTime() {
		return TimeUtil.macTimeToMillis(ntpTimestamp);
	}

	public final long getNtpTimestamp() {
		return ntpTimestamp;
	}

	public final long getRtpTimestamp() {
		return rtpTimestamp;
	}
}
