/*
 * Abstract base for DMIF services. Subclasses must supply close, createChannel, getIod, play and
 * halt. The other operations have defaults: return false, null or zero, do nothing, or throw
 * IOException. The static mode and latency are shared by every service and client and are changed
 * only through enableMode and setLatency. The private started, paused, connected and hasInlineIod
 * flags are only read in this class.
 */
package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

public abstract class DmifService {

    // Fields------------------------------------------------------------------------  
    
    /** Flag indicating if the service is started. */    
    private boolean started;
    
    /** Flag indicating if the service is paused. */    
    private boolean paused;
    
    private boolean connected;
    
    /** Flag indicating if the IOD is inlined. */    
    private boolean hasInlineIod;
    
    private static int mode = 0;
    
    private static boolean supported = false;
    
    /**
     * Default 500, and setLatency restores it for negative input.
     */
    private static long latency = 500;
    
    // Methods-----------------------------------------------------------------------
    
    public boolean isStarted() {
        return started;
    }
    
    public boolean isPaused() {
        return paused;
    }

    /** No extension factory class is available. */
    private final static Class findFactoryClass() {
        return null;
    }

    public static boolean isSupported() {
        return supported;
    }

    /**
     * findFactoryClass returns null, so this returns null. A failed instantiation also gives null.
     */
    public final ExtensionHook createExtension() {
        Class cls = findFactoryClass();

        if (cls != null) {
            try {
                return (ExtensionHook) cls.newInstance();
            } catch (Exception ex) {
            }
        }

        return null;
    }

    public TrackInfo[] getChannelDescriptors() {
        return null;
    }

    public Block createDecoder(ChannelConfig config, Hashtable props) {
        return null;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean supportsPause() {
        return true;
    }

    public boolean hasInlineIod() {
        return hasInlineIod;
    }

    public long getDuration() {
        return 0;
    }

    /**
     * Both init variants throw by default, so a subclass that can open a service must override
     * them.
     */
    public void init(String serviceName) throws IOException,
            MalformedURLException {
        throw new IOException("DmifService unsupported init(String)");
    }

    public void init(URL u) throws IOException {
        throw new IOException("DmifService unsupported init(url)");
    }

    public abstract void close() throws IOException;

    public boolean releaseChannel(Channel channel) {
        return false;
    }

    public abstract Channel createChannel(int channelType, boolean output)
            throws IOException;

    public final boolean isChannelActive(Channel channel) {
        return false;
    }

    public abstract byte[] getIod() throws IOException;

    public void pauseService() throws IOException {

    }

    public void resumeService() throws IOException {

    }

    public void setStartTime(long startTime) throws IOException {

    }

    /**
     * DmifClient.setBandwidthLimit passes this IOException on to its caller unless a subclass
     * overrides it.
     */
    public void setBandwidthLimit(long v) throws IOException {
        throw new IOException("DmifService unsupported: setMaxBandwidth(long)");
    }

    /**
     * DmifClient.getTimeout returns this value.
     */
    public long getTimeout() {
        return 750;
    }

    public static long getLatency() {
        return latency;
    }

    public static void setLatency(long v) {
        // Negative values fall back to 500. For example, -1 becomes 500 while 0 stays 0.
        latency = (v >= 0) ? v : 500;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * Both defaults read the current static values, so they follow any later enableMode or
     * setLatency call.
     */
    public static int defaultTransportMode() {
        return getMode();
    }

    public static long defaultLatency() {
        return getLatency();
    }

    /** No native clock exists. */
    public static boolean defaultUseNativeClock() {
        return false;
    }

    /**
     * The mode changes only if the RTSP service class can be loaded. Otherwise the old mode stays and
     * false is returned.
     */
    public static boolean enableMode(int newMode) {
        boolean succeeded = false;

        try {
            // mode is assigned only after this lookup succeeds. Errors that are not Exceptions,
            // such as linkage errors, are not caught and propagate.
            Class.forName("unnamed.RtspRtpDmifService");
            succeeded = true;
            mode = newMode;
        } catch (Exception ex) {
        }

        return succeeded;
    }

    public abstract void play() throws IOException;

    public abstract void halt() throws IOException;
}
