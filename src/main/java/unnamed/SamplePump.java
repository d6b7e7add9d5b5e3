/*
 * Runs a thread that reads samples from a MediaParser and writes each to a PacketSink, optionally
 * preceded by one header carrying the first sample's start time. start stores the sink and
 * launches the thread. run waits for a parser, then loops until readSample returns null or stop is
 * called, and always calls sink.finish. stop closes the parser and sink, then waits for the thread
 * to end. position holds the start time of the last sample written.
 */
package unnamed;

import java.io.IOException;

public class SamplePump implements Channel, Runnable {
	private MediaParser parser;

	private PacketSink sink;

	private volatile boolean stopped;

	private Thread thread;

	private boolean sendHeader;

	private long position;

	public SamplePump(MediaParser parser, boolean sendHeader)
			throws IOException {
		super();
		this.parser = parser;
		this.sendHeader = sendHeader;
	}

	public final void stop() {
		if (stopped) {
			return;
		}
		stopped = true;

		if (parser != null) {
			try {
				parser.close();
			} catch (Exception e) {
			}
		}

		if (sink != null) {
			try {
				sink.close();
			} catch (Exception e) {
			}
		}

		Thread t = thread;
		if (t != null) {
			// The parser and sink are closed before this wait; the loop joins in 49 ms steps until
			// the thread is no longer alive.
			for (; t.isAlive();) {
				try {
					t.join(49);
				} catch (InterruptedException e) {
				}
			}
		}
		parser = null;
	}

	public final long getPosition() {
		return position;
	}

	public final void run() {
		try {
			// wait until a parser has been set
			while (stopped == false && parser == null)
				Thread.sleep(19);

			boolean headersent = false;
			while (stopped == false) {

				SampleData sample = parser.readSample();
				if (stopped || sample == null) {
					break;
				}

				if (sendHeader) {
					if (headersent == false) {
						headersent = true;
						sink.writeHeader(sample.startTime);
					}
				}

				sink.write(sample.data, 0, sample.length, sample.startTime,
						true);

				position = sample.startTime;
			}

		} catch (Exception e) {
		} finally {
			sink.finish();
			thread = null;
		}
	}

	public final void start(PacketSink sink) {
		this.sink = sink;

		thread = new Thread(this);
		thread.start();
	}

	public final void setParser(MediaParser parser) {
		this.parser = parser;
	}
}
