/*
 * Extracts bits from 64-bit values and converts fixed-point seconds to milliseconds.
 */
package unnamed;

public class TimeUtil {
	public static final int upper16(long v) {
		return (int) (v >>> 16);
	}

	public static final long ntpToMillis(long seconds) {
		// The upper 32 bits are whole seconds and the lower 32 a fraction; adding 2^31 before the
		// shift rounds the fraction.
		return 1000L * ((seconds >> 32) & 4294967295L) + (1000L * (seconds & 4294967295L) + 2147483648L >> 32) - 2208988800000L;
	}
}
