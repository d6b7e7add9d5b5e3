/*
 * Converts blocks of 16-bit PCM to another sample rate by copying, for each output sample, the
 * input sample at or just before its position, without interpolation. Each call sets its output
 * count from the ratio times the input count plus the fraction left over from the previous call.
 * Consecutive calls on one instance therefore keep the long-run output rate exact.
 */
package unnamed;

public class AudioResampler {
    private final int inputRate;
    private final int outputRate;
    private final boolean stereo;
    private final double ratio;
    /**
     * Fractional output sample carried from one resample call to the next; it stays in [0, 1).
     */
    private double fraction;
    
    public AudioResampler(int inputSampleRate) {
       this(inputSampleRate, 8000, false);
    }

    public AudioResampler(int inputSampleRate,
        int outputSampleRate, boolean stereo) {
        inputRate = inputSampleRate;
        outputRate = outputSampleRate;
        this.stereo = stereo;
        ratio = (double) outputSampleRate / inputSampleRate;
    }
    
    /**
     * samples counts frames when stereo, so buf holds 2 * samples values. outBuf must hold
     * outSamples values for mono, or twice that for stereo.
     */
    public final int resample(short[] buf, short[] outBuf, int samples) {
        double d = fraction;

        // Example with 16000 to 8000 Hz mono, ratio 0.5: 161 inputs with fraction 0 give 80
        // outputs and carry 0.5, so the next 161 inputs give 81.
        d += ratio * samples;
        int outSamples = (int) Math.floor(d);
        d -= outSamples;

        fraction = d;
        int outIndex;
        int inIndex;

        if (stereo) {
            for (outIndex = 0; outIndex < outSamples; outIndex++) {
                inIndex = (int) Math.floor(outIndex * 2 / ratio);

                if (inIndex >= samples * 2) {
                    inIndex = samples * 2 - 1;
                }

                // Clearing the low bit moves the index to the left sample of a frame, so the two
                // channels are never swapped.
                inIndex &= 0xFFFFFFFE;
                outBuf[outIndex * 2] = buf[inIndex];
                outBuf[outIndex * 2 + 1] = buf[inIndex + 1];
            }
        } else {
            for (outIndex = 0; outIndex < outSamples; outIndex++) {
                inIndex= (int) Math.floor(outIndex / ratio);

                if (inIndex >= samples) {
                    inIndex = samples - 1;
                }

                outBuf[outIndex] = buf[inIndex];
            }
        }

        return outSamples;
    }
}
