package unnamed;

import java.io.IOException;

/**
 * Source of decoded PCM for a SessionDriver (pull model). The audio renderers implement it; the
 * driver thread asks for the format, pulls samples with write() and reports back where the device is.
 */
public interface AudioOutput {

    /** Samples (interleaved shorts) the driver should ask for at a time. */
    public abstract int getBufferSize();

    public abstract AudioFormat getFormat();

    /** Milliseconds of this output's audio that the device has played since the driver started. */
    public abstract void setPosition(long sourceTime);

    public abstract void setPaused(boolean paused);

    /** Name of the device that plays this output. */
    public abstract void setSource(String source);

    /**
     * Fills samples[offset .. offset + length) with interleaved 16-bit PCM. Returns how many were
     * filled: 0 when none is ready yet, -1 when the stream has ended.
     */
    public abstract int write(short[] samples, int offset, int length) throws IOException;

    /** Delay in milliseconds between a pulled sample and its sound. */
    public abstract void setLatency(long latency);
}
