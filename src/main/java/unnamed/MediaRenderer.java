package unnamed;

/**
 * The decode thread of one elementary stream: takes each access unit from its ChannelSession,
 * waits until the unit is due on the MediaTimeline (less the latency), has the subclass decode it
 * and, when that gives a frame to show, hands it to the target (render, then markReady).
 */
public abstract class MediaRenderer implements StreamRenderer, Runnable {
	private ChannelSession session;
	private MediaTimeline clock;
	private RenderTarget target;
	private long latency;
	private Object label;
	private Thread thread;
	private volatile boolean running;

	public MediaRenderer(ChannelSession session, MediaTimeline clock, RenderTarget target) {
		this.session = session;
		this.clock = clock;
		this.target = target;
	}

	/** Decodes one access unit (SampleData.length is its size in bytes). */
	public abstract void decodePacket(SampleData sample);

	/** True when the last unit gave a frame to show. */
	public boolean hasFrame() {
		return true;
	}

	/** How many milliseconds before its time a unit is decoded. */
	public void setLatency(long latency) {
		this.latency = latency;
	}

	/** Names the thread; null names it after the class. */
	public final void setLabel(Object label) {
		this.label = label;
	}

	public void start() {
		if (thread != null) return;
		running = true;
		thread = new Thread(this, label != null ? label.toString() : getClass().getName());
		thread.setDaemon(true);
		thread.start();
	}

	public void close() {
		running = false;
		if (thread != null) thread.interrupt();
	}

	public void run() {
		int id = session.getTrackId();
		while (running) {
			SampleData sample = session.read();
			if (sample == null || !waitFor(sample.startTime, id)) break;
			decodePacket(sample);
			if (hasFrame()) {
				target.render();
				target.markReady();
			}
		}
		running = false;
	}

	/**
	 * Waits until the unit of the given time is due less the latency; false when stopped. The
	 * channel position of a unit is how early it is (Mpeg4VideoRenderer decodes it when it is not more
	 * than 250 ms late and shows it when it is still early).
	 */
	private boolean waitFor(long time, int id) {
		while (running) {
			long early = clock.getChannelPosition(time, id) - latency;
			if (early <= 0) return true;
			try {
				Thread.sleep(Math.min(early, 20));
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}
}
