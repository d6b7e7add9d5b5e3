package unnamed;

/**
 * Per-source reception counters for RTCP report blocks: loss, highest sequence, interarrival
 * jitter and delay since the last Sender Report. All public methods are synchronized.
 */
public class ReceptionStats {


	/** Base value saved on reset, reported with each report block. */
	private        int baseSequence;


	/** Highest sequence number received. */
	private        int lastSequence  = 0;

	/** Tracking variable. */
	private        int cycles        = 0;

	/** Tracking variable. */
	private        int firstSequence = 0;

	/** Tracking variable. */
	private        int maxSequence   = 0xffff;

	/** Tracking variable. */
	private        int minSequential = 2;

	/** Count of received packets. */
	private        int received      = 0;

	/** Prior expected packet count. */
	private        int expectedPrior = 0;

	/** Prior received packet count. */
	private        int receivedPrior = 0;

	/** Signed jitter tracking variable. */
	private       long lastTransit   = 0;

	/** Interface jitter tracking variable. */
	private     double jitter        = 0;

	/** Arrival/source timestamp initializer. */
	private    boolean first         = true;



	/** Packets lost in the previous report block. */
	private        int lostPrior     = 0;

	/** Fraction of packets lost since the previous report block. */
	private        int fractionLost  = 0;


	/** Cumulative packet loss. */
	private        int cumulativeLost   = 0;

	/** Count of sequence cycles and extended maximum sequence number received. */
	private        int extendedMax      = 0;


	/** Compact NTP (Network Time Protocol) timestamp from last Sender Report received. */
	private        int lastSrCompact = 0;

	/** Local time of last Sender Report received. */
	private       long lastSrTime    = 0L;


	/**
	 * update receiver jitter from transmission, receiver timestamps.
	 */
	public final synchronized void updateJitter(long sendTimestamp, long recvTimestamp) {

		// update unconditional timestamps
		if (first) {
			first = false;
			// The first packet only primes the transit time; jitter starts with the second.
			lastTransit = recvTimestamp  - sendTimestamp;
		}

		// update interface jitter
		else {
			long transit = recvTimestamp - sendTimestamp;
			long delta   = transit - lastTransit;
			lastTransit  = transit;
			if (delta < 0) delta = -delta;
			// Running average with gain 1/16: jitter 0 and a transit change of 32 give 2. The
			// units are those of the timestamps passed in.
			jitter      += 0.0625 * (delta - jitter);
		}
	}

	/**
	 * update receiver reception tracking, resetting the statistics first if
	 * requested.
	 *
	 */
	public final synchronized void updateSequence(boolean accept, int firstSeq, int baseSeq, int count, int seqno) {

		// reset reception statistics
		if (accept) {
			// reset(0) clears everything, then the caller's first and base sequence replace the
			// defaults.
			reset(0);
			firstSequence = firstSeq;
			baseSequence  = baseSeq;
		}

		// advance received total
		received += count;
		// Any seqno lower than the previous one counts as a new cycle.
		if (seqno < lastSequence) cycles++;
		lastSequence  = seqno;
	}

	/**
	 * Build reception statistics report.
	 */
	public final synchronized RtcpReport buildReport(int id) {

		// calculate extended sequential bounds
		extendedMax = (cycles << 16) + lastSequence;
		// For example, firstSequence 100, lastSequence 199 and cycles 0 give expected 100. With 95
		// received, cumulativeLost is 5.
		int expected = extendedMax - firstSequence + 1;

		// update cumulative lost fields
		if (cumulativeLost < 0xffffff) {
			// Capped at 0xffffff to fit the 24-bit field, and not recomputed once at the cap until
			// reset. It is negative when more packets arrive than expected.
			cumulativeLost = expected - received;
			if (cumulativeLost > 0xffffff) cumulativeLost = 0xffffff;
		}

		// reception percentage of last window
		int expectedDelta  = expected - expectedPrior;
		expectedPrior  = expected;
		int receivedDelta  = received - receivedPrior;
		receivedPrior  = received;
		int lostDelta = expectedDelta - receivedDelta;
		// Fraction in 1/256 units over the interval since the last report: 5 lost of 100 expected
		// gives 1280 / 100 = 12. When duplicates make the loss zero or negative, 0 is reported.
		if (expectedDelta == 0 || lostDelta <= 0)
			fractionLost = 0;
		else
			fractionLost = (lostDelta << 8) / expectedDelta;

		// calculate delay since last SR received, in 1/65536 seconds
		int delaySinceLastSr = 0;
		// Stays 0 until a Sender Report has been recorded. 1 ms is 65.536 units of 1/65536 s, so
		// 1000 ms gives 65536.
		if (lastSrTime != 0)
			delaySinceLastSr = (int)((System.currentTimeMillis() - lastSrTime) * 65.536);

		// return report block
		return new RtcpReport(id, baseSequence, fractionLost, cumulativeLost,
													extendedMax, (int)jitter, lastSrCompact, delaySinceLastSr);
	}


	/**
	 * Reset reception statistics.
	 */
	private final void reset(int lastSequence) {

		// set sequence fields
		this.lastSequence  = lastSequence;
		cycles        = 0;
		// With reset(0) this is -1; updateSequence overwrites it right after.
		firstSequence = lastSequence - 1;
		maxSequence   = 0xffff;

		// reset statistics
		received      = 0;
		receivedPrior = 0;
		expectedPrior = 0;
		lastTransit   = 0;
		jitter        = 0;
		first         = true;

		// reset lost statistics
		lostPrior     = 0;
		fractionLost  = 0;
		cumulativeLost = 0;
		extendedMax   = 0;

		// reset round trip time fields
		lastSrCompact = 0;
		lastSrTime    = 0L;
	}


	/**
	 * Save submitted Sender Report information.
	 */
	public final synchronized void setLastSr(long ntpTimestamp) {
		lastSrCompact = TimeUtil.upper16(ntpTimestamp);
		// Local arrival time, which buildReport uses to measure the delay since this report.
		lastSrTime    = System.currentTimeMillis();
	}


}
