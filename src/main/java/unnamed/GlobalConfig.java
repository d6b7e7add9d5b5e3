package unnamed;

/**
 * The settings every player of the program shares: the RTSP transport mode and the delay for
 * RTSP packets out of order. The players apply the defaults when their class loads.
 */
public class GlobalConfig {
    public int rtspMode;

    public long rtspOutOfOrderDelay;

    public GlobalConfig(int rtspMode, long rtspOutOfOrderDelay) {
        this.rtspMode = rtspMode;
        this.rtspOutOfOrderDelay = rtspOutOfOrderDelay;
    }

    /** RTSP_AUTO and the default delay of 500 ms. */
    public static GlobalConfig getDefault() {
        return new GlobalConfig(0, 500);
    }

    public static void apply(GlobalConfig config) {
        DmifClient.enableMode(config.rtspMode);
        DmifClient.setMaxBandwidth(config.rtspOutOfOrderDelay);
    }
}
