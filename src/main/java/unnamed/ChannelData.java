package unnamed;

/**
 * A server's clock report for one channel: the server's NTP time (ms) at a given media time (ms),
 * as an RTCP sender report gives it.
 */
public class ChannelData {
    public long ntpTime;

    public long mediaTime;

    public ChannelData(long ntpTime, long mediaTime) {
        this.ntpTime = ntpTime;
        this.mediaTime = mediaTime;
    }
}
