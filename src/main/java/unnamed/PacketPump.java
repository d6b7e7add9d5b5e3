/*
 * Runs a thread that pulls samples from a SampleReader and writes each into a PacketSink with a
 * millisecond timecode. It stops when the reader returns null, when stop is called or when an
 * exception ends the loop. start must supply the sink before the thread runs, since run uses it
 * throughout. On exit the reader is closed and the sink finished.
 */
package unnamed;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import netscape.security.PrivilegeManager;

public class PacketPump implements Channel, Runnable {
	private SampleReader source;
	private PacketSink sink;
	private Thread thread;
	private volatile boolean stopped;
	private boolean sendFirstTimestamp;
	
	public PacketPump(SampleReader source, boolean sendFirstTimestamp) {
		this.source = source;
		this.sendFirstTimestamp = sendFirstTimestamp;
	}

	public final void stop() {
		stopped = true;

		if (sink != null)
			sink.abort();

		Thread t = thread;
		
		if (t != null) {
			// Waits in 49 ms slices, retrying after interrupts, until the pump thread has died.
			while (t.isAlive()) {
				try {
					t.join(49);
				} catch (InterruptedException ignored) { }
			}
		}
	}

	public final void run() {
		if (Environment.isMicrosoftVM()) {
			try {
				if (Class.forName("com.ms.security.PolicyEngine") != null)
					PolicyEngine.assertPermission(PermissionID.FILEIO);
			} catch (Throwable ignored) {
			}
		}
	
		if (Environment.isNetscapeVM()) {
			try {
				PrivilegeManager.enablePrivilege("UniversalFileRead");
			} catch (Throwable ignored) {
			}
		}

		try {
			Object lastTimecode = null;
			boolean timecodeSent = false;

			boolean decrypt = false;
			
			// Tracks without an ES descriptor have each sample passed through stripStartCodes
			// before it is written.
			if (source.getContainer().getEsDescriptor(source.getTrackIndex()) == null)
				decrypt = true;

			while (!stopped) {
				Mp4Sample sample = source.nextSample();

				if (stopped || sample == null)
					return;
					
				// For example, a duration of 0.0405 gives a timecode of 41.
				long timecode = Math.round(sample.getDuration() * 1000.0);

				if (sendFirstTimestamp && !timecodeSent) {
					timecodeSent = true;
					sink.setStartTime(timecode);
				}

				if (sample.isEncrypted()) {
					sink.writeWithAux(sample.getData(), 0, sample.getLength(), timecode, true, sample.getAuxOffset());
					continue;
				}

				if (!decrypt) {
					sink.write(sample.getData(), 0, sample.getLength(), timecode, true);
					continue;
				}

				byte[] newData = sample.getData();
				int newSize = sample.getLength();
				
				byte[] decryptedData = source.getContainer().stripStartCodes(source.getTrackIndex(), newData, newSize);

				// This is an identity check: only a new array replaces the data, and then its full
				// length replaces the sample length.
				if (decryptedData != newData) {
					newData = decryptedData;
					newSize = decryptedData.length;
				}

				sink.write(newData, 0, newSize, timecode, true);
			}
		} catch (Exception ignored) {
		} finally {
			try {
				source.close();
			} catch (Exception ignored) {
			}

			sink.finish();

			this.thread = null;
		}
	}
	
	public final void start(PacketSink sink) {
		this.sink = sink;
		thread = new Thread(this);
		thread.start();
	}
}
