/*
 * One entry of a PLAY reply's RTP-Info, as RtspResponse.getRtpInfo builds it: URL, sequence
 * number, RTP timestamp and the range start in seconds, with -1 for anything absent.
 */
package unnamed;

public class RtpInfoEntry
{

    private final String url;
    private final int sequence;
    private final long timestamp;
    private final double seconds;

    public RtpInfoEntry(String s, int i, long l, double d)
    {
        url = s;
        sequence = i;
        timestamp = l;
        seconds = d;
    }

    public final String getUrl()
    {
        return url;
    }

    public final long getMillis()
    {
        // -1 seconds stays -1. Any other value is converted to milliseconds and truncated, so
        // 1.2345 gives 1234.
        return seconds == -1D ? -1L : (long)(seconds * 1000D);
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final int getSequence()
    {
        return sequence;
    }
}
