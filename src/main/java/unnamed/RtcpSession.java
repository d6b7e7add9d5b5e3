package unnamed;

import java.io.IOException;

/**
 * Reads RTCP packets and passes sender reports to the listener. sendReport sends a report, an
 * SDES packet and an optional PBUF APP packet.
 */
public final class RtcpSession extends PacketReader implements RtpEventListener {

	/**
	 * RTCP event listener.
	 */
	private final RtcpListener listener;

	/**
	 * Indicates whether to kick off SR and RR packets.
	 */
	private final boolean sendReports;
	
	/**
	 * The sink.
	 */
	private PacketSink sink;
	
	/**
	 * Play time.
	 */
	private long playTime;
	
	/**
	 * Ticker for RR packets.
	 */
	private final PacingTimer ticker;

	/**
	 * Indicates that a packet should be sent.
	 */
	private boolean sendPending;
	
	/**
	 * The local SSRC.
	 */
	private int ssrc;
	
	/**
	 * Cumulative reception stats.
	 */
	private final ReceptionStats stats = new ReceptionStats();
	
  	/**
  	 * Source unique identifier.
  	 */
  	private static final String sourceName = new StringBuffer("I4TK 200612041632 ").append((int)(long)(Math.random()*0x100000000L)).toString();
  	
  	/**
  	 * Tool identifier.
  	 */
  	private static final String toolName = "Sample Streaming Client/1.3.0".indexOf("/") != -1 ?
  			"Sample Streaming Client/1.3.0".substring(0, "Sample Streaming Client/1.3.0".indexOf("/")) : "Sample Streaming Client/1.3.0";

  	/**
  	 * Player identifier.
  	 */
  	private static final String playerName = "Sample Streaming Client/1.3.0";  
  	
  	/**
  	 * App parameters.
  	 */
  	private int[] pbufParams = new int[1];
	
	public RtcpSession(RtcpListener listener, boolean sendReports) {
		super(1024, null);
		this.listener = listener;
		this.sendReports = sendReports;
		ticker = new PacingTimer(this, 1000);
	}
	
	private final RtcpAppPacket createPbufPacket() {
		int htc = sink.getBufferCapacity()/1024;
		int vtc = sink.getBufferedSize()/1024;
		// Buffer sizes are sent in 1024-byte units, capacity in the high 16 bits and fill in the
		// low 16. Example: capacity 512 and fill 128 give 0x00800080.
		pbufParams[0] = htc << 16 | vtc;
		return new RtcpAppPacket(ssrc, "PBUF", pbufParams);
	}

	/**
	 * Scheduled on reader thread.
	 * 
	 * @see PacketReader.onPacket
	 */
	public void onPacket(byte buff[], int len) {
		try {
			RtcpPacket rp = RtcpPacket.parse(buff, 0, len);
			if (rp != null) {
				switch (rp.getType()) {
					// Sender report.
					case 200:
						stats.setLastSr(((RtcpSenderReport)rp).getNtpTimestamp());
						listener.onSenderReport((RtcpSenderReport)rp);
						break;
					}
			}
		} catch (IOException ioe) {}
	}

	/**
	 * Scheduled on reader thread.
	 * 
	 * @see RtpEventListener.onTimeSync
	 */
	public void onTimeSync(long curTime, long wallTime) {
		stats.updateJitter(curTime, wallTime);
	}

	/**
	 * Scheduled on reader thread.
	 * 
	 * @see RtpEventListener.onFrameReceived
	 */
	public void onFrameReceived(boolean accept, int firstSeq, int baseSeq, int count, int seqno) {
		// Reports are sent only after a frame has been received.
		sendPending = true;
		stats.updateSequence(accept, firstSeq, baseSeq, count, seqno);
	}
	
	/**
	 * Sends the reports once packets have been received.
	 */
	public void sendReport() {
		if (sendPending) {
			boolean hasPbuf = sendReports && sink != null;
			// A PBUF packet is added only when reports are enabled and a sink is set.
			RtcpPacket packets[] = new RtcpPacket[hasPbuf?3:2];
			packets[0] = stats.buildReport(ssrc);
			packets[1] = new RtcpSdesPacket(ssrc, sourceName, toolName, playerName);
			if (hasPbuf)
				packets[2] = createPbufPacket();
			sendPackets(packets);
		}
	}
	
	/**
	 * Sets the sink to poll.
	 * 
	 * @param sink	the sink to install
	 */
	public void setSink(PacketSink sink) {
		this.sink = sink;
	}
	
	/**
	 * Sets the bandwidth, buffer latency.
	 * 
	 * @param playTime	the new latency in ms
	 */
	public void setPlayTime(final long playTime) {
		this.playTime = playTime;
	}
	
	/**
	 * Starts the RTCP session.
	 */
	public synchronized void start() {
		// A new random SSRC is chosen on each start; the cast folds the 32-bit range into an int.
		ssrc = (int)(long)(Math.random()*0x100000000L);
		super.start();
		ticker.start();
	}
	
	/**
	 * Stops the RTCP session.
	 */
	public void stop() {
		super.stop();
		ticker.stop();
	}

}
