package unnamed;

/** The millisecond clock that pacing and media time are measured with. */
public final class Clock {
    private Clock() {
    }

    /** Milliseconds from a fixed origin; never goes back. */
    public static long now() {
        return System.nanoTime() / 1000000L;
    }

    /** A wait in milliseconds as Thread.sleep takes it: never negative. */
    public static long delay(long ms) {
        return ms > 0 ? ms : 0;
    }
}
