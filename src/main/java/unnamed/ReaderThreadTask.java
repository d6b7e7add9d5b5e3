/*
 * Pumps samples from a MediaParser into a PacketSink on a thread of its own. start stores the sink
 * and launches run, which reads until the parser yields null, an exception occurs or stop is
 * called, and then ends the sink in its finally block. stop closes the reader and aborts the sink,
 * then waits for the worker to exit.
 */
package unnamed;

import java.io.IOException;

public class ReaderThreadTask implements Channel, Runnable {
    private int trackIndex;
    private MediaParser reader;
    private PacketSink sink;
    /**
     * Volatile because stop sets it from another thread while run polls it between samples.
     */
    private volatile boolean stopped;
    private Thread thread;
    private boolean sendStartTime;

    public ReaderThreadTask(int trackIndex, MediaParser reader, boolean sendStartTime) throws IOException {
        this.trackIndex = trackIndex;
        this.reader = reader;
        this.sendStartTime = sendStartTime;
    }

    public final void stop() {
        if (this.stopped)
            return;

        this.stopped = true;

        if (this.reader != null) {
            try {
                this.reader.close();
            } catch (Exception e) {
            }
        }

        if (this.sink != null) {
            try {
                this.sink.abort();
            } catch (Exception e) {
            }
        }

        // Joins in 49 ms slices until the worker is no longer alive; an interrupt is swallowed, so
        // the wait goes on.
        Thread t = this.thread;
        if (t != null) {
            do {
                if (!t.isAlive())
                    break;
                try {
                    t.join(49L);
                } catch (InterruptedException e) {
                }
            } while (true);
        }

        this.reader = null;
    }

    public final void run() {
        boolean done = false;

        try {
            SampleData frame;
            while (!this.stopped) {
                frame = this.reader.readSample();
                if (this.stopped || frame == null)
                    return;

                // The first sample's start time is sent once, before that sample's data is
                // written.
                if (this.sendStartTime && !done) {
                    done = true;
                    this.sink.setStartTime(frame.startTime);
                }

                this.sink.write(frame.data, 0, frame.length, frame.startTime, true);
            }
        } catch (Exception e) {
        } finally {
            // If no sample ever arrived, the sink still receives a start time of 0 before end is
            // called.
            if (this.sendStartTime && !done) {
                done = true;
                this.sink.setStartTime(0L);
            }
            this.sink.end();
            this.thread = null;
        }
    }

    public final void start(PacketSink sink) {
        this.sink = sink;
        this.thread = new Thread(this);
        thread.start();
    }
}
