package unnamed;

/**
 * Receives RTP reception events.
 */
public interface RtpEventListener {
	
	/**
	 * Notifies the listener of a received frame.
	 */
	public void onFrameReceived(boolean accept, int firstSeq, int baseSeq, int count, int seqno);

	/**
	 * Notifies the listener of a time sample.
	 */
	public void onTimeSync(long curTime, long wallTime);

}
