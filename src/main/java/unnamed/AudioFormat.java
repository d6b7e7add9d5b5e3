package unnamed;

/**
 * Format of the 16-bit PCM that an AudioOutput hands out.
 */
public class AudioFormat {

    private final int sampleRate;
    private final boolean stereo;

    /** The samples are always signed; the third argument says so. */
    public AudioFormat(int sampleRate, boolean stereo, boolean signed) {
        this.sampleRate = sampleRate;
        this.stereo = stereo;
    }

    public final int getSampleRate() {
        return sampleRate;
    }

    public final int getChannels() {
        return stereo ? 2 : 1;
    }
}
