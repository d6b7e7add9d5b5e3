package unnamed;

import java.io.IOException;
import java.io.InputStream;

import sun.audio.AudioPlayer;

/**
 * Fallback session driver for VMs without JavaSound: the old 8 kHz mu-law output of sun.audio.
 * The player reads a stream that pulls PCM from the AudioOutput, mixes it down to mono,
 * resamples it to 8 kHz, applies volume and mute and encodes it as mu-law.
 * Loaded by name from EngineLoader.
 */
public final class SunAudioDriver extends InputStream implements SessionDriver {

    private SessionCallback callback;
    private AudioOutput output;
    private StreamMonitor monitor;
    private AudioResampler resampler;
    private boolean started;
    private boolean playing;
    private boolean paused;
    private long delivered;
    private short[] pcm = new short[0];
    private short[] mono = new short[0];
    private short[] resampled = new short[0];

    /** Whether the sun.audio player is there. */
    public boolean isRunning() {
        try {
            return Class.forName("sun.audio.AudioPlayer") != null;
        } catch (Throwable t) {
            return false;
        }
    }

    public synchronized void start() {
        started = true;
        if (!playing && output != null) {
            playing = true;
            AudioPlayer.player.start(this);
        }
    }

    public synchronized void stop() {
        started = false;
        if (playing) {
            playing = false;
            AudioPlayer.player.stop(this);
        }
        notifyAll();
    }

    /** Nothing is held between reads, so there is nothing to drop. */
    public void flush() {
    }

    public synchronized void close() {
        stop();
        output = null;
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
        resampler = null;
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

    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
    }

    /** Fills buf with up to len mu-law bytes at 8 kHz; -1 once stopped or at the stream's end. */
    public int read(byte[] buf, int off, int len) throws IOException {
        AudioOutput out;
        synchronized (this) {
            try {
                while (paused && playing) {
                    wait();
                }
            } catch (InterruptedException e) {
                return -1;
            }
            if (!playing) {
                return -1;
            }
            out = output;
        }
        // Asked here, not when the output is set: a renderer may know its format only once it
        // has decoded.
        AudioFormat format = out.getFormat();
        if (resampler == null) {
            resampler = new AudioResampler(format.getSampleRate());
        }
        int channels = format.getChannels();
        int frames = Math.max(1, (int) ((long) len * format.getSampleRate() / 8000));
        if (pcm.length < frames * channels) {
            pcm = new short[frames * channels];
            mono = new short[frames];
            resampled = new short[len + 1];
        }
        int n;
        while ((n = out.write(pcm, 0, frames * channels)) == 0) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return -1;
            }
        }
        if (n < 0) {
            return -1;
        }
        StreamMonitor m = monitor;
        if (m != null) {
            m.write(pcm, 0, n, format);
        }
        short[] source = pcm;
        if (channels == 2) {
            MuLawCodec.downmixStereo(pcm, mono, n / 2);
            source = mono;
        }
        int count = resampler.resample(source, resampled, n / channels);
        count = Math.min(count, len);
        JavaSoundDriver.applyGain(resampled, count, callback);
        MuLawCodec.encodeMuLaw(resampled, count, buf, off);
        delivered += count;
        out.setPosition(delivered / 8);
        return count;
    }
}
