package unnamed;

import netscape.security.PrivilegeManager;

/**
 * Wakes periodically to drive an RtcpSession until stop is called.
 */
public class PacingTimer implements Runnable {


	/** RTCP receiver */
	private RtcpSession target;

	/** Intended period */
	private int         intervalMillis;

	/** Shutdown signal */
	private boolean     stopped;

	/**
	 * Build pacing timer for RTCP receiver with given period.
	 */
	public PacingTimer(RtcpSession target, int intervalMillis) {
		this.target         = target;
		this.intervalMillis = intervalMillis;
	}

	/**
	 * Wake-up periodically to check RTCP receiver transmission schedule.
	 */
	public final void run() {

		// initialize last run timestamp
		long lastTime = Clock.now();

		// enable network privileges
		if (Environment.isNetscapeVM()) {
			try {
				PrivilegeManager.enablePrivilege("UniversalAccept");
				PrivilegeManager.enablePrivilege("UniversalConnect");
				PrivilegeManager.enablePrivilege("UniversalListen");
			} catch (Throwable t) {}
		}

		// loop on interval
		while (!stopped) {

			// refresh period, trigger receiver
			intervalMillis = RtspRtpDmifService.getDefaultTimeout();
			// The period is read again on every pass, so a change applies from the next sleep.
			if (RtspRtpDmifService.isNetworkEnabled()) {
				target.sendReport();
			}

			// sleep for the rest of the period
			long pause = intervalMillis - (Clock.now() - lastTime);
			// Time spent in the pass is subtracted from the period. At least one unit is always
			// slept, so the loop never spins.
			if (pause <= 0) pause = 1;
			try {
				Thread.sleep(Clock.delay(pause));
			}

			// ignore
			catch (InterruptedException e) {
			}

			// update timestamp
			lastTime = Clock.now();
		}
	}


	/**
	 * Begin transmission.
	 */
	public final void start() {

		// reset shutdown flag
		stopped = false;

		// create thread
		Thread thread = new Thread(this);
		// No reference to the thread is kept. stop only sets a flag, so the thread ends after its
		// current sleep.
		thread.start();
	}

	/**
	 * End transmission.
	 */
	public final void stop() {
		stopped = true;
	}


}
