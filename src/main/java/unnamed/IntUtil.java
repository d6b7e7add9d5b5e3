package unnamed;

import java.util.Random;

/**
 * Small integer and random-number helpers.
 */
public class IntUtil {

    /** Reverses the byte order of a 32-bit value. */
    public static int swapBytes(int value) {
        return Integer.reverseBytes(value);
    }

    /** A uniformly distributed value from min (inclusive) to max (exclusive). */
    public static double nextInRange(Random random, double min, double max) {
        return min + random.nextDouble() * (max - min);
    }
}
