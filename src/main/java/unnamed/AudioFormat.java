package unnamed;

/**
 * Format of the 16-bit PCM that an AudioOutput hands out.
 */
public class AudioFormat {

    private final int sampleRate;
    private final boolean stereo;
    private final boolean signed;

    public AudioFormat(int sampleRate, boolean stereo, boolean signed) {
        this.sampleRate = sampleRate;
        this.stereo = stereo;
        this.signed = signed;
    }

    public final int getSampleRate() {
        return sampleRate;
    }

    public final int getChannels() {
        return stereo ? 2 : 1;
    }

    public final boolean isSigned() {
        return signed;
    }
}
