package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EditListBox2 extends RtcpPacket {
	private int version;
	private long creationTimeRaw;
	private long modificationTimeRaw;
	private int flags;
	private int entryCount;
	private int[] trackIds, extraValues, mediaRates, mediaRateFractions, durations, startTimes, mediaTimes;

	public final int getSize() {
		return 24 + 24*getCount();
	}

	public EditListBox2(int count, int magic, int length, int payload, DataInputStream in) throws IOException {
		super(count, magic, length, 200, payload, in);
	}

	public final void read(DataInputStream in) throws IOException {
		version = in.readInt();
		creationTimeRaw = in.readLong();
		modificationTimeRaw = (long) in.readInt() & 4294967295L;
		flags = in.readInt();
		entryCount = in.readInt();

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
		out.writeInt(version);
		out.writeLong(creationTimeRaw);
		out.writeInt((int) modificationTimeRaw);
		out.writeInt(flags);
		out.writeInt(entryCount);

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

	public final long getCreationTime() {
		return TimeUtil.ntpToMillis(creationTimeRaw);
	}

	public final long getCreationTimeRaw() {
		return creationTimeRaw;
	}

	public final long getModificationTimeRaw() {
		return modificationTimeRaw;
	}
}
