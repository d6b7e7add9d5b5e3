/*
 * A receiver report with one block: the reporter's SSRC, then the block for one source, holding
 * loss, highest sequence, jitter and the last-SR fields, each as a 32-bit word.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * RTCP Receiver Report (packet type 201) with one report block.
 */
public class RtcpReport extends RtcpPacket {

	private int senderSsrc, sourceSsrc, fractionLost, cumulativeLost, highestSequence, jitter, lastSr, delaySinceLastSr;

	public RtcpReport(int senderSsrc, int sourceSsrc, int fractionLost, int cumulativeLost, int highestSequence, int jitter, int lastSr, int delaySinceLastSr) {
		super(1, 201);
		this.senderSsrc = senderSsrc;
		this.sourceSsrc = sourceSsrc;
		this.fractionLost = fractionLost;
		this.cumulativeLost = cumulativeLost;
		this.highestSequence = highestSequence;
		this.jitter = jitter;
		this.lastSr = lastSr;
		this.delaySinceLastSr = delaySinceLastSr;
	}

	public final int getSize() {
		// A 4-byte SSRC plus 24 bytes for each block. The constructor sets the count to 1, which
		// gives 28 bytes, or seven words.
		return 4 + 24 * getCount();
	}

	public final void read(DataInputStream in) throws IOException {
		senderSsrc = in.readInt();
		sourceSsrc = in.readInt();
		int lost = in.readInt();
		// The top byte is the fraction lost. The left shift followed by an arithmetic right shift
		// sign-extends the lower 24 bits, so 0x00FFFFFF reads as a cumulative loss of -1.
		fractionLost = lost >>> 24;
		cumulativeLost = lost << 8 >> 8;
		highestSequence = in.readInt();
		jitter = in.readInt();
		lastSr = in.readInt();
		delaySinceLastSr = in.readInt();
	}

	public final void write(DataOutputStream out) throws IOException {
		out.writeInt(senderSsrc);
		out.writeInt(sourceSsrc);
		// Masking to 24 bits keeps a negative cumulative count out of the fraction byte, so -1 is
		// written as 0xFFFFFF. fractionLost must fit in 8 bits.
		out.writeInt(fractionLost << 24 | cumulativeLost & 0xffffff);
		out.writeInt(highestSequence);
		out.writeInt(jitter);
		out.writeInt(lastSr);
		out.writeInt(delaySinceLastSr);
	}
}
