package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Vector;

/**
 * Pulls packets from the jitter buffer's queue on a worker thread and writes their frames to the
 * sink once a paced clock says they are due. RTCP sender reports adjust that clock.
 */
public class PacedSender implements Runnable, Channel, RtcpListener {

	// **************************************** Variables **********************************************

	private int counter = 0;
	
	/**
	 * Time scale for RTP stream.
	 */
	private final long timescale;
	
	/**
	 * Format id of the RTP stream.
	 */
	private final int formatId;
	
	/**
	 * Queue of packets.
	 */
	private final Vector queue;
	
	/**
	 * Jitter buffer.
	 */
	private final JitterBuffer jitterBuffer;
	
	/**
	 * RTCP packet session.
	 */
	private RtcpSession rtcpSession;
	
	/**
	 * Indicates whether the worker thread has been stopped.
	 */
	private boolean stopped;
	
	/**
	 * Packet sink.
	 */
	private PacketSink sink;
	
	/**
	 * Indicates whether the sender has been bound.
	 */
	private boolean active;
	
	/**
	 * RTP synchronized source id.
	 */
	private int sourceId = -1;
	
	/**
	 * Coordinated frame time.
	 */
	private long sourceTime = -1;
	
	/**
	 * Indicates whether the clock has been anchored.
	 */
	private boolean anchored = false;
	
	/**
	 * The value of time for the first frame.
	 */
	private long anchorTime;
	
	/**
	 * Time offset in msecs.
	 */
	private long offset = 0;
	
	/**
	 * Counts the minimum latency to determine paced time.
	 */
	private long minLatency = Long.MAX_VALUE;

	/**
	 * Current time by the paced clock.
	 */
	private long pacedTime;
	
	/**
	 * Lowest watermark for the paced clock.
	 */
	private long floor = Long.MIN_VALUE;
	
	/**
	 * Worker thread.
	 */
	private Thread worker;
	
	/**
	 * Indicates whether the pacer owns the clock.
	 */
	private final boolean ownsClock;
	
	/**
	 * Counter for averaging reported clock.
	 */
	private int phase;

	/**
	 * Smoothed average value for reported clock.
	 */
	private long smoothed;

	/**
	 * Jitter value.
	 */
	private long jitter;
	
	/**
	 * Value of the last SR sample.
	 */
	private long lastSample;
	
	/**
	 * Indicates whether there was a spike.
	 */
	private boolean spike;
	
	/**
	 * Pending values 
	 */
	private final Vector pending = new Vector(5);
	
	/**
	 * Indicates whether has pending values.
	 */
	private boolean hasPending;
	
	/**
	 * Sequence number of pending values.
	 */
	private int pendingSeq;

	/**
	 * Indicates whether to pump regardless of the sink fill level.
	 */
	private final boolean alwaysPump;
	
	/**
	 * Allowance in milliseconds for delay.
	 */
	private final long delayAllowance;
	
	/**
	 * Last depacketizer in the chain.
	 */
	private PayloadDepacketizer lastDepacketizer;

	/**
	 * Last extended time value.
	 */
	private long extendedTime;
	
	// **************************************** Public Methods **********************************************

	/**
	 * Class constructor.
	 *
	 * @param description		the media description of the RTP stream
	 * @param rtcp				indicates whether to create a RTCP session
	 * @param ownsClock			indicates whether the pacer owns the NTP clock
	 * @param alwaysPump		indicates whether to pump regardless of the sink fill level
	 * @param delayAllowance	the delay allowance in milliseconds
	 * @param reports			indicates whether to generate SR/RR reports
	 * @throws IOException
	 */
	public PacedSender(MediaDescription description, boolean rtcp, boolean ownsClock, boolean alwaysPump, long delayAllowance, boolean reports) throws IOException {
		timescale = description.getClockRate(); 
		formatId = description.getFormatId(); 
		queue = new Vector(100);
		this.ownsClock = ownsClock;
		this.alwaysPump = alwaysPump;
		this.delayAllowance = delayAllowance;
		
		// Create a RTCP session if needed.
		if (rtcp) 
			rtcpSession = new RtcpSession(this, reports);
		
		// Create a jitter buffer.
		jitterBuffer = new JitterBuffer(description, queue, rtcpSession);
	}

	/**
	 * Converts a stream timestamp to milliseconds.
	 *  
	 * @param time	the current timestamp
	 * @return the scaled millisecond time
	 */
	private final long scaleTime(long time) {
		// Double-checked so that only one thread sets the anchor. After that, only a pending entry
		// changes anchorTime.
		if (!anchored) {
			synchronized (this) {
				if (!anchored) {
					anchored = true;
					// A source time from setSource takes precedence over the first frame's
					// timestamp.
					anchorTime = sourceTime != -1 ? sourceTime : time;
				}
			}
			// The clock owner requests the clock at this moment.
			if (ownsClock) {
				// The clock owner requests the clock once, at the first frame, without the jitter
				// correction.
				long clock = (time - anchorTime) * 1000 / timescale + offset;
				sink.requestClock(clock);
			}
		}
		// Example: timescale 90000, 180000 ticks past the anchor, offset 0 and jitter 20 give 2000
		// - 20 = 1980 ms.
		return (time - anchorTime) * 1000 / timescale - jitter + offset;
	}

	/**
	 * Applies pending values to the clock.
	 * 
	 * @param sequence	the current packet sequence number
	 */
	private synchronized final void applyPending(int sequence) {
		// Entries are applied in queue order, at most one per call. The next entry's sequence then
		// becomes the trigger.
		if (hasPending && sequence >= pendingSeq) {
			PacedSender.PendingEntry entry = (PacedSender.PendingEntry)pending.firstElement();
			pending.removeElementAt(0);
			anchorTime = entry.anchorTime;
			offset = entry.offset;
			if (pending.isEmpty()) {
				hasPending = false;
			}
			else pendingSeq = ((PacedSender.PendingEntry)pending.firstElement()).sequence;
		}
	}

	/**
	 * Stops the paced sender.
	 */
	public final void stop() {
		// Close the sink.
		if (sink != null) 
			sink.close();
		// Close the jitter buffer.
		jitterBuffer.stop();
		// Shutdown the RTCP session.
		if (rtcpSession != null)
			rtcpSession.stop();
		// Set after the sink, jitter buffer and RTCP are shut down, so the worker leaves its loop. The
		// join then waits in 49 ms slices until the thread ends.
		stopped = true;
		// Join the worker thread.
		Thread thread = worker;
		if (thread != null) {
			while (thread.isAlive()) 
				try {
					thread.join(49);
				} catch (InterruptedException e) {}
		}
	}

	/**
	 * Gets the number of packets received.
	 *
	 * @return the packet count
	 */
	public final long getPacketCount() {
		return jitterBuffer.getPacketCount();
	}
	
	/**
	 * Trims the queue.
	 *
	 * @param qp	the next packet to send
	 */
	private final void trimQueue(QueuedPacket qp) {
		// Runs when the head packet is due but is not a marker. Packets before the first one with
		// a different timestamp are dropped. If a same-timestamp marker is found with no sequence
		// gap, the whole frame is sent. If there is a gap and more packets follow, the frame is
		// dropped; otherwise it waits.
		long timestamp = qp.getTimestamp();
		for (int ii = 1; ii < queue.size(); ii++) {
			QueuedPacket next = (QueuedPacket)queue.elementAt(ii);
			if (next.getTimestamp() != timestamp) { 
				for (int jj = 0; jj < ii; jj++) 
					queue.removeElementAt(0);
				return;
			}
			if (next.isMarker()) {
				// Example: head sequence 10 and marker at index 3 with sequence 13 give 13 - 10 ==
				// 3, so no packet is missing.
				if (next.getSequence() - qp.getSequence() == ii) { 
					for (int jj = 0; jj <= ii; jj++) {
						QueuedPacket curr = (QueuedPacket)queue.firstElement();
						queue.removeElementAt(0);
						sendPacket(curr);
					}
				}
				else if (queue.size() > ii + 1) { 
					for (int jj = 0; jj <= ii; jj++) {
						queue.removeElementAt(0);
					}
				}
				return;
			}
		}
	}

	/**
	 * Indicates whether the sender has been bound.
	 * 
	 * @return true if bound.
	 */
	public final boolean isActive() {
		return active;
	}

	/**
	 * Implements an interface RtcpListener method.
	 * 
	 * @see RtcpListener.onSenderReport
	 */
	public final void onSenderReport(RtcpSenderReport report) {
		if (sink != null) {
			// Get the raw clock time.
			long time = report.getNtpTime() - (report.getRtpTimestamp() - anchorTime) * 1000 / timescale;
			if (ownsClock) {
				// The owner syncs only after anchoring, because the result depends on anchorTime.
				if (anchored)
					sink.syncClock(time);
			}
			// Update the clock offset.
			else if (sourceTime == -1 ) {
				// Quantize the interval.
				long interval = sink.quantizeInterval(time);
				// Discard the very first interval sample.
				if (phase == 0) 
					phase++;
				// Avoid initial averaging artifact by using
				// the first value as the weight.
				else if (phase == 1) {
					// smoothed holds 16 times the average, so the first accepted sample seeds it
					// directly.
					smoothed = 16 * interval;
					phase++;
				}
				// Discard spikes that are greater than 100msec. 
				else if (!spike && Math.abs(interval - lastSample) > 100) 
					spike = true;
				else {
					spike = false;
					// Keeps 12/16 of the old average and adds 4/16 of the new sample. Example:
					// smoothed 1600 and interval 200 give 1200 + 800 = 2000, so jitter is 125. A
					// single jump over 100 is skipped, but a second one in a row is accepted.
					smoothed = (smoothed * 12)/16 + (4 * interval);
				}
				// Updated even for a skipped spike, so the next sample is compared with it.
				lastSample = interval;
				// Calculate the new jitter value.
				jitter = smoothed/16;
				// Limit the jitter value to 1.5 secs. 
				if (Math.abs(jitter) > 1500) {
					// Clamped to plus or minus 1500 ms.
					jitter = jitter < 0 ? -1500 : 1500;
				}
			}
		}
	}

	/**
	 * Implements an interface Runnable method.
	 * 
	 * @see Runnable.run
	 */
	public final void run() {
		long then = 0;
		try {
			while (!stopped) {
				// Pumps only while the sink is below 80 percent full, unless alwaysPump is set.
				// Example: 400 of 500 gives 80, so no pump.
				if (alwaysPump || (sink != null && sink.getBufferedSize() * 100 / sink.getBufferCapacity() < 80)) {
					// The queue is shared with the jitter buffer, so its monitor is held while
					// draining.
					synchronized (queue) {
						pump();
					}
				}
				long now = Clock.now();
				// Aims for 30 Clock units between loop starts, minus the time spent, and never
				// sleeps less than 9.
				long sleep = 30 - (now - then);
				then = now;
				// Never sleep for less than 9.
				if (sleep < 9 ) 
					sleep = 9;
				try {
					Thread.sleep(Clock.delay(sleep));
				} catch (InterruptedException e) {}
			}
		} catch (Exception e) {
		} finally {
			// The sink is finished however the loop ends, including after an exception.
			if (sink != null) 
				sink.finish();
			worker = null;
		}
	}

	/**
	 * Sends a packet into the stream.
	 * 
	 * @param qp	the packet 
	 */
	private final void sendPacket(QueuedPacket qp) {
		try {
			// Wire the depacketizer stack.
			PayloadDepacketizer pb = qp.getDepacketizer();
			// Each depacketizer is linked to the previous one. The marker flag tells it whether
			// the frame ends here.
			pb.link(lastDepacketizer, qp.isMarker());
			lastDepacketizer = pb;
			
			for (int ii = 0; ii < pb.getCount(); ii++) {
				DepacketizedFrame frame = pb.getFrame(ii);
				long time = frame.getTimeOffset();
				long clock = frame.getTimescale();
				// Converts offsets kept in the frame's own timescale to the stream timescale.
				// Example: 1024 at 48000 becomes 1920 at 90000. A clock of zero or less means no
				// conversion.
				if (clock > 0)
					time = time * timescale / clock;
				time = scaleTime(qp.getTimestamp() + time);
				if (frame.hasIv()) {
					long extension = frame.getIv(); 
					int shift = frame.getIvBits();
					sink.writeExtendedFrame(frame.getData(), 0, frame.getLength(), time, qp.isMarker(), extendTime(extension, shift));
				}
				else sink.writeFrame(frame.getData(), 0, frame.getLength(), time, qp.isMarker());
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Sends all packets into the stream.
	 */
	private final void pump() {
		if (sink == null) 
			return;
		// While packets remain...
		while (!queue.isEmpty()) { 
			QueuedPacket qp = (QueuedPacket)queue.firstElement();
			long time = qp.getTimestamp();

			// If a pending time is outstanding then check 
			// to see if it is time to apply it.
			applyPending(qp.getSequence());
			
			// Has the paced clock crossed the watermark?
			long now = Clock.now();
			// latency is the arrival time minus the media time in ms. minLatency keeps the
			// smallest value seen, so pacedTime trails the fastest arrival by delayAllowance.
			// Example: timescale 90000, now 10000, minLatency 9000 and allowance 500 give
			// pacedTime 45000.
			long latency = now - (time * 1000) / timescale;
			if (latency < minLatency)
				minLatency = latency;
			pacedTime = ((now - minLatency - delayAllowance) * timescale) / 1000;
			if (time > pacedTime) { // Not due yet.
				// floor remembers the paced time at the last stall. Packets taken off the queue
				// later with an older timestamp are dropped unsent.
				floor = pacedTime;
				break;
			}
			// Not the last fragment: trim the queue.
			if (!qp.isMarker()) {
				// The head packet is a fragment, so the queue is trimmed and this pass ends
				// whatever the trim did.
				trimQueue(qp);
				break;
			}
			// Remove the packet from the queue and send it.
			queue.removeElementAt(0);
			// The packet leaves the queue even when it is older than floor and not sent.
			if (time >= floor) 
				sendPacket(qp);
		}
	}
	
	/**
	 * Sets the packet sink.
	 * 
	 * @param sink	the sink for packets of data
	 */
	public final void setSink(PacketSink sink) {
		this.sink = sink;
		if (rtcpSession != null)
			rtcpSession.setSink(sink);
	}
	
	/**
	 * Queues clock values to apply from the given sequence number on.
	 * 
	 * @param sequence		the sequence number to apply the values at
	 * @param anchorTime	the new anchor time
	 * @param offset		the new time offset
	 */
	public final synchronized void addEntry(int sequence, long anchorTime, long offset) {
		// -1 means unset, and a zero offset is rejected as well.
		if (sequence == -1 || anchorTime == -1 || offset == -1 || offset == 0) 
			return;
		PacedSender.PendingEntry entry = new PendingEntry(sequence, anchorTime, offset);
		pending.addElement(entry);
		// Only the first entry sets pendingSeq; later entries wait behind it.
		if (!hasPending) {
			hasPending = true;
			pendingSeq = sequence;
		}
	}
	
	/**
	 * Sets the source id and time.
	 *
	 * @param source	- the source id
	 * @param utc		- coordinated universal time
	 */
	public final void setSource(int source, long utc) {
		sourceId = source;
		sourceTime = utc;
	}

	/**
	 * Binds the paced buffer to a local socket.
	 *
	 * @param local		the local address to bind to
	 * @param remote	the remote address to bind against
	 * @param port		the port to bind to
	 * @param rtcpPort	the RTCP port
	 * @throws SocketException
	 */
	public final void bind(NetworkEndpoint local[], InetAddress remote, int port, int rtcpPort) throws SocketException {
		// local[0] carries RTP. With a single endpoint the RTCP session is dropped.
		active = true;
		jitterBuffer.open(local[0], remote, port);
		if (local.length > 1 && rtcpSession != null) 
			rtcpSession.open(local[1], remote, rtcpPort);
		else if (rtcpSession != null)
			rtcpSession = null;
	}
	
	/**
	 * Sets buffer and initial delay in milliseconds.
	 *
	 * @param latency	the latency value in milliseconds
	 */
	public final void setLatency(long latency) {
		jitterBuffer.setDelay(latency);
		if (rtcpSession != null)
			rtcpSession.setPlayTime(latency);
	}

	/**
	 * Implements the Channel method: takes the sink. The network side is bound and started by the
	 * service once the track is set up.
	 */
	public final void start(PacketSink sink) {
		setSink(sink);
	}

	/**
	 * Starts the paced sender.
	 */
	public final void start() {
		// Start the jitter buffer.
		jitterBuffer.start();
		// Start RTCP session.
		if (rtcpSession != null)
			rtcpSession.start();
		// Start the worker thread.
		stopped = false;
		worker = new Thread(this);
		worker.start();
	}
	
	/**
	 * Extends a wrapped time value of the given bit width using the previous value.
	 */
	private final long extendTime(long extension, int shift) {
		// Example: shift 8, previous 0x1F0 and extension 0x05. 0x05 < 0xF0, so the high part goes
		// from 1 to 2, giving 0x205.
		long lo = extendedTime & ((1L << shift) - 1);
		long hi = extendedTime >>> shift;
		if (extension < lo)
			hi++;
		extendedTime = (hi << shift) | extension;
		return extendedTime;
	}

	// **************************************** Private Classes **********************************************

	class PendingEntry {
		public int sequence;
		public long anchorTime;
		public long offset;
		
		public PendingEntry(int sequence, long anchorTime, long offset) {
			this.sequence = sequence;
			this.anchorTime = anchorTime;
			this.offset = offset;
		}
	}

}
