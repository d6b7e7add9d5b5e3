/*
 * Wraps one DmifService, passing state queries and playback commands through, and adds the steps
 * that set up channels. getIod must run before createChannel when channels should come from an
 * IodBuilder or a decoder plugin, because getIod is what creates both. createChannel then reads
 * that state together with the buffered flag. halt clears that flag, so channels created after it
 * have a null input.
 */
package unnamed;

import java.io.IOException;

public class DmifClient {

    // Fields------------------------------------------------------------------------      

    /** The DMIF service associated with this client. */
    private final DmifService service;

    /** The IOD builder. */
    private IodBuilder iodBuilder = null;

    /** Whether channels are created with an input channel. */
    private boolean buffered = false;

    /** The decoder plugin. */
    private DecoderPlugin decoderPlugin;

    // Methods-----------------------------------------------------------------------  
    
    public DmifClient(DmifService service) {
        this.service = service;
    }
    
    public final synchronized void setBuffered(boolean buffered) {
        this.buffered = buffered;
    }
    
    public final boolean isStarted() {
        return service.isStarted();
    }
    
    public final boolean isPaused() {
        return service.isPaused();
    }

    public final void close() throws IOException {
        service.close();
    }

    /**
     * Returns early if there are no descriptors, if no track carries a decoder config, if there is
     * no plugin class, or if instantiation fails. Otherwise it registers each track that has a
     * decoder config with the plugin, under the track's id.
     */
    private final void attachDecoders() {
        TrackInfo[] channels = service.getChannelDescriptors();

        if (channels == null) {
            return;
        }

        boolean attach = false;

        for (int i = 0; i < channels.length; i++) {
            if (channels[i].getDecoderConfig() != null) {
                attach = true;
                break;
            }
        }

        if (!attach) {
            return;
        }

        // findDecoderClass returns null, so the method returns here and decoderPlugin keeps its
        // current value.
        Class cls = findDecoderClass();
        if (cls == null) {
            return;
        }

        try {
            decoderPlugin = (DecoderPlugin) cls.newInstance();
        } catch (Exception ex) {
            decoderPlugin = null;
            return;
        }

        for (int i = 0; i < channels.length; i++) {
            if (channels[i].getDecoderConfig() != null) {
                decoderPlugin.addTrack(channels[i].getId(), channels[i]);
            }
        }
    }

    /** No decoder plugin class is available. */
    private final static Class findDecoderClass() {
        return null;
    }

    public final long getDuration() {
        return service.getDuration();
    }

    /**
     * With no inline IOD, a new IodBuilder replaces any earlier one, and createChannel and
     * isChannelEnabled then use it. With an inline IOD, a null result from the service becomes an
     * IOException.
     */
    public final byte[] getIod() throws IOException {
        attachDecoders();

        if (!service.hasInlineIod()) {
            iodBuilder = new IodBuilder(service);
            return iodBuilder.build();
        } else {
            byte[] iod = service.getIod();

            if (iod == null) {
                throw new IOException("DMIF service failed to get IOD");
            }

            return iod;
        }
    }

    public final long getTimeout() {
        return service.getTimeout();
    }

    /**
     * Reads the static latency kept in DmifService, so every client sees the same value.
     */
    public static final long getMaxBandwidth() {
        return DmifService.getLatency();
    }

    public final static int getMode() {
        return DmifService.getMode();
    }

    /**
     * Synchronized like setBuffered, so the flag cannot change partway through. There is an input
     * channel only when buffered is set: from the builder if getIod made one, otherwise from the
     * service with output false. If the plugin has no stream for the id, the session is built
     * without a decoded stream.
     */
    public final synchronized ChannelSession createChannel(EsDescriptor request, int bufferDepth, MediaTimeline clock)
            throws IOException {
        Channel input = null;

        if (buffered) {
            if (iodBuilder == null) {
                input = service.createChannel(request.getStreamId(), false);
            } else {
                input = iodBuilder.createChannel(request.getStreamId());
            }
        }

        ChannelSession channel = null;

        if (decoderPlugin != null) {
            DecodedStream output = decoderPlugin.getStream(request.getStreamId());

            if (output != null) {
                channel = new ChannelSession(input, request, clock, output);
            }
        }

        if (channel == null) {
            channel = new ChannelSession(input, request, clock);
        }

        return channel;
    }

    public final boolean isSupported() {
        return service.isConnected();
    }

    /**
     * Returns false whenever no builder exists, that is, before getIod or when the IOD is inline.
     */
    public final synchronized boolean isChannelEnabled(EsDescriptor request) {
        if (iodBuilder != null) {
            return iodBuilder.isChannelEnabled(request.getStreamId());
        } else {
            return false;
        }
    }

    public final void pauseService() throws IOException {
        service.pauseService();
    }

    public final void resumeService() throws IOException {
        service.resumeService();
    }

    public final void setStartTime(long startTime) throws IOException {
        service.setStartTime(startTime);
    }

    public final void setBandwidthLimit(long bandwidth) throws IOException {
        service.setBandwidthLimit(bandwidth);
    }

    public final static void setMaxBandwidth(long bandwidth) {
        DmifService.setLatency(bandwidth);
    }

    public final static boolean enableMode(int mode) {
        return DmifService.enableMode(mode);
    }

    public final void play() throws IOException {
        service.play();
    }

    /**
     * The flag is cleared before the service halts, so later createChannel calls get a null input.
     */
    public final void halt() throws IOException {
        setBuffered(false);
        service.halt();
    }

}
