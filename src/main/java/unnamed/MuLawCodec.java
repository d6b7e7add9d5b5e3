/*
 * Static helpers for 16-bit PCM: mu-law encoding to bytes, little-endian byte packing and
 * stereo-to-mono averaging. Each writes into caller-supplied arrays, which must be large enough.
 */
package unnamed;

public class MuLawCodec {

    public static int encodeMuLaw(short[] pcmData, int numSamples,
            byte[] muLawData, int muLawOffset) {
        // Bias added to the magnitude before its segment is found.
        final int cBias = 0x84;

        int sample;
        int index;
        for (index = 0; index < numSamples; index++) {
            sample = pcmData[index];

            int sign;
            int position;
            int lsb;

            // A negative input is folded to a biased magnitude. The sign mask then flips 7 bits
            // for negatives and all 8 for positives.
            if (sample < 0) {
                sample = cBias - sample;
                sign = 0x7F;
            } else {
                sample += cBias;
                sign = 0xFF;
            }

            // segment of the biased magnitude; 8 means out of range
            if (sample <= 2047) {
                if (sample <= 511) {
                    position = sample <= 255 ? 0 : 1;
                } else {
                    position = sample <= 1023 ? 2 : 3;
                }
            } else if (sample <= 8191) {
                position = sample <= 4095 ? 4 : 5;
            } else if (sample <= 32767) {
                position = sample <= 16383 ? 6 : 7;
            } else {
                position = 8;
            }

            // Example: 1000 biases to 1132, giving segment 3 and mantissa (1132 >> 6) & 15 = 1, so
            // the byte is 0x31 ^ 0xFF = 0xCE. An input of 0 gives 0xFF.
            lsb = (sample >> (position + 3)) & 0x0F;
            // Magnitudes above 32767, such as -32768 biased to 32900, take 0x7F before the sign
            // mask.
            muLawData[muLawOffset++] = (byte) ((position >= 8 ? 0x7F
                    : (((position) << 4) | lsb)) ^ (sign));
        }
        return numSamples;
    }

    public static int writeShortsAsBytesAt(short[] inSamples, int inSamplesOffset,
            byte[] outSamples, int outSamplesOffset, int numSamples) {
       int inIndex = inSamplesOffset;
       int outIndex = outSamplesOffset;
       
       short sample;

       while (numSamples-- > 0) {
           sample = inSamples[inIndex++];
           outSamples[outIndex++] = (byte) ((sample) & 0xFF);
           outSamples[outIndex++] = (byte) ((sample >> 8) & 0xFF);
       }
       
       // Bytes written: twice numSamples, or 0 when numSamples is 0 or less.
       return outIndex - outSamplesOffset;
    }

    public static int writeShortsAsBytes(short[] inSamples, byte[] outSamples, int numSamples) {
        return writeShortsAsBytesAt(inSamples, 0, outSamples, 0, numSamples);
     }

    public static int downmixStereo(short[] stereoData, short[] monoData, int monoSamples) {
        int index;
        
        for (index = 0; index < monoSamples; index++) {
            // The sum is formed in int, so it cannot overflow. The shift rounds toward negative
            // infinity, so -3 and 0 average to -2.
            monoData[index] = (short) ((stereoData[index * 2] + stereoData[(index * 2) + 1]) >> 1);
        }

        return monoSamples;
    }

}
