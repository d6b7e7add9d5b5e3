package unnamed;

/**
 * Receives RTP reception events.
 */
public interface RtpEventListener {
	
	/**
	 * Notifies the listener of a received frame.
	 */
	public void onFrameReceived(boolean missing, int numSamples, int samplesPerFrame, int sequenceSpan, int timestamp);

	/**
	 * Notifies the listener of a time sample.
	 */
	public void onTimeSync(long curTime, long wallTime);

}
