package unnamed;

/**
 * Receives sender reports parsed by an RtcpSession.
 */
public interface RtcpListener {

	/**
	 * Called when a sender report is received.
	 *
	 * @param sr - the sender report
	 */
	public void onSenderReport(RtcpSenderReport sr);
	
}
