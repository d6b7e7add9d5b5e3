/*
 * Plays PCM pulled from an AudioOutput through a JavaSound line on a daemon thread. start() only
 * records the request until an output is set, and setAudioOutput then starts the thread, so the
 * two calls may come in either order. The thread loops: it waits while paused, pulls samples,
 * passes them to the monitor, scales them and writes them, then reports position and latency in
 * milliseconds. Pause, stop and flush reach the running loop through shared fields guarded by this
 * object's lock.
 */
package unnamed;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * JavaSound session driver. Its thread pulls PCM from the AudioOutput, feeds the StreamMonitor,
 * applies volume and mute and writes to a SourceDataLine, reporting position and latency back.
 * Loaded by name from EngineLoader.
 */
public final class JavaSoundDriver implements SessionDriver, Runnable {

    private SessionCallback callback;
    private AudioOutput output;
    private StreamMonitor monitor;
    private Thread thread;
    private boolean started;
    private boolean paused;
    private boolean stopRequested;
    private SourceDataLine line;

    /**
     * Signed 16-bit little-endian samples at the output's rate and channel count; the line is
     * requested and opened with this same format.
     */
    private static javax.sound.sampled.AudioFormat lineFormat(AudioFormat format) {
        return new javax.sound.sampled.AudioFormat(format.getSampleRate(), 16,
                format.getChannels(), true, false);
    }

    /** Whether JavaSound offers a line for 16-bit stereo PCM. */
    public boolean isRunning() {
        return Environment.isJavaSoundAvailable();
    }

    /** The thread starts once both the start request and the output are there. */
    public synchronized void start() {
        // This is kept even when no thread can start yet, so a later setAudioOutput starts it.
        started = true;
        if (thread == null && output != null) {
            stopRequested = false;
            thread = new Thread(this, "JavaSoundDriver");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void stop() {
        Thread t;
        synchronized (this) {
            started = false;
            stopRequested = true;
            notifyAll();
            t = thread;
        }
        // Joining from the driver's own thread would only wait out the timeout, so that case
        // returns at once; otherwise stop waits at most two seconds.
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
            }
        }
    }

    /** Drops what the line holds and has not played yet. */
    public synchronized void flush() {
        if (line != null) {
            line.flush();
        }
    }

    public void close() {
        stop();
        synchronized (this) {
            output = null;
        }
    }

    /** Goes on after a pause. */
    public void resume() {
        setPaused(false);
    }

    public synchronized void setCallback(SessionCallback callback) {
        this.callback = callback;
    }

    public synchronized void setAudioOutput(AudioOutput audioOutput) {
        this.output = audioOutput;
        if (started) {
            start();
        }
    }

    public void setPaused(boolean paused) {
        AudioOutput out;
        synchronized (this) {
            this.paused = paused;
            notifyAll();
            out = output;
        }
        if (out != null) {
            out.setPaused(paused);
        }
    }

    public synchronized void setMonitor(StreamMonitor monitor) {
        this.monitor = monitor;
    }

    /** Scales the samples by the callback's volume, or silences them when muted. */
    static void applyGain(short[] samples, int count, SessionCallback callback) {
        // With no callback, or with gain 1, the samples pass unchanged.
        if (callback == null) {
            return;
        }
        float gain = callback.isMuted() ? 0f : callback.getVolume();
        if (gain == 1f) {
            return;
        }
        for (int i = 0; i < count; i++) {
            int v = Math.round(samples[i] * gain);
            // Products beyond the 16-bit range are clamped: 20000 at gain 2 gives 40000, which is
            // stored as 32767.
            samples[i] = (short) (v > 32767 ? 32767 : v < -32768 ? -32768 : v);
        }
    }

    public void run() {
        SourceDataLine l = null;
        try {
            AudioOutput out = output;
            AudioFormat format = out.getFormat();
            int channels = format.getChannels();
            int rate = format.getSampleRate();
            // The buffer holds at least one frame even when the output's buffer size is below the
            // channel count; bytes holds two bytes per sample.
            short[] samples = new short[Math.max(out.getBufferSize(), channels)];
            byte[] bytes = new byte[samples.length * 2];
            l = AudioSystem.getSourceDataLine(lineFormat(format));
            // A few pulls deep, so that the latency stays short.
            l.open(lineFormat(format), bytes.length * 4);
            out.setSource(l.getLineInfo().toString());
            synchronized (this) {
                // The line is published under the lock so that flush() can reach it while the loop
                // runs.
                line = l;
            }
            long written = 0;
            l.start();
            while (true) {
                synchronized (this) {
                    // The line is stopped for the pause and restarted afterwards; setPaused and
                    // stop both notify, which ends the wait.
                    if (paused && !stopRequested) {
                        l.stop();
                        while (paused && !stopRequested) {
                            wait();
                        }
                        l.start();
                    }
                    if (stopRequested) {
                        break;
                    }
                }
                // Only whole frames are requested: 1025 slots with 2 channels request 1024
                // samples.
                int n = out.write(samples, 0, samples.length - samples.length % channels);
                // A negative count ends the stream, and what the line still holds is played out
                // before it closes.
                if (n < 0) {
                    l.drain();
                    break;
                }
                if (n == 0) {
                    Thread.sleep(10);
                    continue;
                }
                StreamMonitor m = monitor;
                if (m != null) {
                    m.write(samples, 0, n, format);
                }
                applyGain(samples, n, callback);
                MuLawCodec.writeShortsAsBytes(samples, bytes, n);
                l.write(bytes, 0, n * 2);
                // written counts frames. At rate 44100, with 44100 frames written and 22050
                // played, the position is 500 ms and the latency 500 ms.
                written += n / channels;
                long played = l.getLongFramePosition();
                out.setPosition(played * 1000 / rate);
                out.setLatency((written - played) * 1000 / rate);
            }
        } catch (Exception e) {
        } finally {
            // A failure or the end of the loop closes the line and clears thread, so a later
            // start() can open a new one.
            if (l != null) {
                l.close();
            }
            synchronized (this) {
                line = null;
                thread = null;
            }
        }
    }
}
