package unnamed;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import netscape.security.PrivilegeManager;

public final class RtspRtpDmifService
extends DmifService {
    /**
     * Maps track id to PacedSender and is filled by createChannel. Its size is compared with the
     * media count to decide when to send playRange.
     */
    private final Hashtable activeChannels = new Hashtable();

    /**
     * Maps track id to that track's endpoints: data then control, or only the data endpoint when
     * the server gave no control port.
     */
    private final Hashtable channelBuffers = new Hashtable();

    /**
     * Maps track id to the SetupResult whose address and server ports the senders are bound to.
     */
    private final Hashtable channelParams = new Hashtable();

    /**
     * Maps track id to the RTP-info entry returned by playRange, kept so that senders created
     * after the request still get their sequence and timestamp.
     */
    private final Hashtable channelSyncInfo = new Hashtable();

    private RtspClient rtspClient;

    private SdpSession sessionDescription;

    /**
     * Returned by getIod. It is filled only for an empty IOD, fetched from the server, or for
     * inline IOD data; otherwise it stays null.
     */
    private byte[] sessionData;

    /**
     * Set once play has called refreshPlaybackState, so that a later createChannel may trigger the
     * request.
     */
    private boolean sentRequest;

    /**
     * Keeps the playRange request to at most once between halts.
     */
    private boolean syncDone;

    /**
     * Mode 0 means choose automatically in init(URL)/init(String), which replace it with 2, 3 or 4 before
     * play() reads it.
     */
    private int transportMode = DmifService.defaultTransportMode();

    /**
     * Set by loadDescription when the description carries IOD information. hasInlineIod returns
     * it, and when it is true resumeService skips its packet-count wait.
     */
    private boolean isLive;

    private boolean unicast;

    /**
     * Set by resolveTransport for modes 4 and 5 and cleared for the others; selectTypes offers
     * reducedTypes only while it is true.
     */
    private boolean interleaved;

    private TrackInfo[] tracks;

    private boolean broadcast;

    /**
     * Replaced by DmifService.defaultLatency() in loadDescription, before any sender is created
     * with it.
     */
    private long latencyMs = 500;

    private final boolean useNativeClock = DmifService.defaultUseNativeClock();

    /**
     * Transport kinds offered to the RTSP client. selectTypes returns these arrays themselves, so
     * assignPorts can test for reducedTypes by reference.
     */
    private static final int[] fallbackTypes = {
        0
    };

    /**
     * Offers kind 1 before kind 0; both values also index base in setupMixedTracks.
     */
    private static final int[] reducedTypes = {
        1,
        0
    };

    /**
     * Exposed through getDefaultTimeout; nothing in this class changes it.
     */
    private static volatile int defaultTimeout = 1000;

    /**
     * Gates only pauseService, and is also reported by isNetworkEnabled.
     */
    private static volatile boolean sessionEnabled = true;

    public final void pauseService()
    throws IOException {
        // Pause goes to the server only for a unicast, non-broadcast session while sessions are
        // enabled; otherwise nothing happens.
        if (this.unicast && !this.broadcast && RtspRtpDmifService.sessionEnabled) {
            this.rtspClient.pause();
        }
    }

    public final void play()
    throws IOException {
        if (Environment.isMicrosoftVM()) {
            try {
                Class policyClass = Class.forName("com.ms.security.PolicyEngine");
                if (policyClass != null) {
                    PolicyEngine.assertPermission(PermissionID.NETIO);
                }
            }
            catch (Throwable policyClass) {
                // empty catch block
            }
        }
        // Unicast setup follows the mode chosen in init. Modes 1 and 5 offer ports for each
        // candidate transport kind, modes 2 and 3 set up queue channels from the server's reply,
        // and mode 4 binds local pairs and tries setupUdp for some formats; any other mode sets up
        // nothing.
        if (this.unicast) {
            switch (this.transportMode) {
                case 1: 
                case 5: {
                    this.setupMixedTracks(this.sessionDescription.getMediaDescriptions(), 5000);
                    break;
                }
                case 2: 
                case 3: {
                    this.setupInterleaved(this.sessionDescription.getMediaDescriptions());
                    break;
                }
                case 4: {
                    this.assignPorts(this.sessionDescription.getMediaDescriptions(), 5000);
                }
            }
        } else {
            // For multicast, media without a multicast connection address are skipped and get no
            // endpoints.
            this.setupMulticastTracks(this.sessionDescription.getMediaDescriptions());
        }
        // Binds senders that createChannel made before play. A sender already active was bound and
        // started in createChannel, and a missing one is bound when createChannel runs.
        Enumeration ids = this.channelBuffers.keys();
        while (ids.hasMoreElements()) {
            Integer id = (Integer)ids.nextElement();
            PacedSender sender = (PacedSender)this.activeChannels.get(id);
            if (sender == null || sender.isActive()) continue;
            // Every path that fills channelBuffers also stores a SetupResult for the same id, so
            // result is present here.
            SetupResult result = (SetupResult)this.channelParams.get(id);
            sender.bind((NetworkEndpoint[])this.channelBuffers.get(id), result.address, result.serverDataPort, result.serverControlPort);
            sender.start();
        }
        // Passing true lets play itself trigger playRange when all senders exist or the IOD is
        // inline.
        this.refreshPlaybackState(true);
    }

    /**
     * Feeds the timestamp entries returned by the client to the matching senders. For non-live
     * content it then waits for the senders' total packet count to settle.
     */
    public final void resumeService()
    throws IOException {
        if (this.unicast && !this.broadcast) {
            // Entries whose control URL matches no media, or whose track has no sender, are
            // ignored.
            Vector entries = this.rtspClient.play();
            if (entries == null) {
                return;
            }
            int count = entries.size();
            for (int index = 0; index < count; ++index) {
                RtpInfoEntry entry = (RtpInfoEntry)entries.elementAt(index);
                MediaDescription media = this.sessionDescription.findMediaByControl(entry.getUrl());
                if (media == null) continue;
                Integer trackId = new Integer(media.getTrackId());
                PacedSender sender = (PacedSender)this.activeChannels.get(trackId);
                if (sender == null) continue;
                sender.addEntry(entry.getSequence(), entry.getTimestamp(), entry.getMillis());
            }
            // The sum taken before the loop is compared with a fresh sum after each pass, and the
            // wait ends as soon as they match. Each pass sleeps 19 ms per sender and at most 50
            // passes run, so two senders wait up to 50 × 2 × 19 = 1900 ms; with no senders both
            // sums are 0 and one pass ends it.
            if (!this.isLive) {
                long sum = 0;
                Enumeration enumeration = this.activeChannels.elements();
                while (enumeration.hasMoreElements()) {
                    PacedSender pacer = (PacedSender)enumeration.nextElement();
                    sum += pacer.getPacketCount();
                }
                int retries = 50;
                long check = 0;
                do {
                    check = 0;
                    Enumeration<PacedSender> channels = this.activeChannels.elements();
                    while (channels.hasMoreElements()) {
                        PacedSender pacer = channels.nextElement();
                        check += pacer.getPacketCount();
                        try {
                            Thread.sleep(19);
                        }
                        catch (InterruptedException exception) {
                            // empty catch block
                        }
                    }
                } while (--retries > 0 && check != sum);
            }
        }
    }

    /**
     * Only MPEG-4 generic media get an extension. Without an encryption method the key data
     * becomes the header, and a media URI makes the method return null; with an encryption method
     * the header stays null. The extra bytes are always null here.
     */
    private final ExtensionHook prepareFrame(MediaDescription media) {
        ExtensionHook result = null;
        if (media.isMpeg4Generic()) {
            byte[] hdr = null;
            Object e = null;
            if (media.getEncryptionMethod() == null) {
                hdr = media.getKeyData();
                if (media.getUri() != null) {
                    return null;
                }
            }
            byte[] extra = null;
            result = this.createExtension();
            if (result != null) {
                result.configure(0, hdr, extra);
            }
        }
        return result;
    }

    public final void setStartTime(long startTime)
    throws IOException {
        // Seeking is sent only for unicast, non-broadcast sessions and is ignored otherwise.
        if (this.unicast && !this.broadcast) {
            this.rtspClient.seek(startTime);
        }
    }

    public final void close()
    throws IOException {
        // halt already tears down and closes the client, and closeQuietly follows it.
        this.halt();
        this.rtspClient.closeQuietly();
    }

    /**
     * Mode 4. Each media gets a pair bound from the running port n before the client asks the
     * server. After a non-interleaved answer, the next search starts two above the granted client
     * data port, so a grant of 5000 moves n to 5002. Once setupUdp fails, skipInterleaved sends
     * every later media straight to setupMulti with fallbackTypes.
     */
    private final synchronized void assignPorts(Enumeration mediaList, int portBase)
    throws IOException {
        boolean skipInterleaved = false;
        int n = portBase;
        while (mediaList.hasMoreElements()) {
            MediaDescription media = (MediaDescription)mediaList.nextElement();
            // The pair is always bound with kind 0, whatever the server later picks.
            NetworkEndpoint[] bridges = this.bindPortPair(0, n);
            SetupResult setup = null;
            int[] primary = new int[]{bridges[0].getLocalPort()};
            // selectTypes returns reducedTypes only for certain formats while interleaved is set,
            // which resolveTransport does for mode 4.
            if (this.selectTypes(media.getFormatId()) == reducedTypes && !skipInterleaved) {
                try {
                    setup = this.rtspClient.setupUdp(media.getControlUrl(), primary[0]);
                }
                catch (IOException error) {
                    skipInterleaved = true;
                    setup = this.rtspClient.setupMulti(media.getControlUrl(), fallbackTypes, primary);
                }
            } else {
                setup = this.rtspClient.setupMulti(media.getControlUrl(), fallbackTypes, primary);
            }
            this.channelParams.put(new Integer(media.getTrackId()), setup);
            // The server chose interleaved delivery. The locally bound pair is handed to close()
            // and dropped, and queue channels on the server's ports replace it.
            if (setup.interleaved) {
                for (int slot = 0; slot < bridges.length; ++slot) {
                    bridges[slot].close();
                    bridges[slot] = null;
                }
                bridges = this.createLocalSockets(setup.clientDataPort, setup.clientControlPort, setup.serverDataPort, setup.serverControlPort);
                this.channelBuffers.put(new Integer(media.getTrackId()), bridges);
                // The interleaved path skips the port advance at the end of the loop, so n stays
                // where it was.
                media.setPort(setup.serverDataPort);
                continue;
            }
            // The server gave no control port. Only the data endpoint is kept, and the bound
            // control endpoint is handed to close() and dropped.
            if (setup.serverControlPort <= 0) {
                NetworkEndpoint[] used = new NetworkEndpoint[]{bridges[0]};
                this.channelBuffers.put(new Integer(media.getTrackId()), used);
                if (bridges.length > 1) {
                    bridges[1].close();
                    bridges[1] = null;
                }
            } else {
                this.channelBuffers.put(new Integer(media.getTrackId()), bridges);
            }
            // Records the granted client port on the media and moves the search base past it.
            media.setPort(setup.clientDataPort);
            n = setup.clientDataPort + 2;
        }
    }

    /**
     * Makes two QueueChannels on the client ports, 16384 bytes for data and 1024 for control, and
     * registers them with the client against the server's ports.
     */
    private final NetworkEndpoint[] createLocalSockets(int dataPort, int controlPort, int serverDataPort, int serverControlPort)
    throws IOException {
        NetworkEndpoint[] pair = new NetworkEndpoint[2];
        pair[0] = new QueueChannel(dataPort, 16384);
        pair[1] = new QueueChannel(controlPort, 1024);
        this.rtspClient.sendInterleaved(pair, serverDataPort, serverControlPort);
        return pair;
    }

    /**
     * Modes 2 and 3. No local ports are bound: each media is set up by the client and gets queue
     * channels for the ports in the reply, and the server data port is stored on the media.
     */
    private final synchronized void setupInterleaved(Enumeration mediaList)
    throws IOException {
        while (mediaList.hasMoreElements()) {
            MediaDescription media = (MediaDescription)mediaList.nextElement();
            SetupResult setup = this.rtspClient.setup(media.getControlUrl());
            this.channelParams.put(new Integer(media.getTrackId()), setup);
            NetworkEndpoint[] pair = this.createLocalSockets(setup.clientDataPort, setup.clientControlPort, setup.serverDataPort, setup.serverControlPort);
            this.channelBuffers.put(new Integer(media.getTrackId()), pair);
            media.setPort(setup.serverDataPort);
        }
    }

    /**
     * The data channel is on port with 16384 bytes and the control channel on port + 1 with 1024
     * bytes, both on the multicast address.
     */
    private final NetworkEndpoint[] createMulticastSockets(int port, InetAddress address)
    throws SocketException,
      IOException {
        NetworkEndpoint[] pair = new NetworkEndpoint[2];
        pair[0] = new UdpChannel(port, 16384, address, true);
        pair[1] = new UdpChannel(port + 1, 1024, address, false);
        return pair;
    }

    private final void setupMulticastTracks(Enumeration mediaList)
    throws IOException {
        while (mediaList.hasMoreElements()) {
            MediaDescription media = (MediaDescription)mediaList.nextElement();
            int port = media.getPort();
            InetAddress address = media.getConnectionAddress();
            if (address == null || !address.isMulticastAddress()) continue;
            NetworkEndpoint[] pair = this.createMulticastSockets(port, address);
            this.channelBuffers.put(new Integer(media.getTrackId()), pair);
            // The SetupResult is filled in locally with the same ports on both sides, so play and
            // createChannel bind multicast senders the same way as unicast ones.
            SetupResult setup = new SetupResult();
            setup.address = address;
            setup.serverDataPort = port;
            setup.clientDataPort = port;
            setup.clientControlPort = port + 1;
            setup.serverControlPort = port + 1;
            this.channelParams.put(new Integer(media.getTrackId()), setup);
        }
    }

    // Binds an even data port and, for RTP transport, the following control port.
    private final NetworkEndpoint[] bindPortPair(int transport, int first)
    throws SocketException,
      IOException {
        int port;
        // The start is raised to at least 1024 and then made even, so 1023 becomes 1024 and 5001
        // becomes 5002. The search then steps by 2 up to 65535.
        if (first < 1024) {
            first = 1024;
        }
        if (first % 2 == 1) {
            ++first;
        }
        Object block = null;
        // Only unicast sessions bind a control endpoint; otherwise the array holds just the data
        // endpoint.
        NetworkEndpoint[] pair = this.unicast ? new NetworkEndpoint[2] : new NetworkEndpoint[1];
        for (port = first; port <= 65535; port += 2) {
            try {
                pair[0] = NetworkEndpoint.create(transport, port, 16384);
            }
            catch (BindException e) {
                // A taken data port moves the search to the next even port, for example from 5000
                // to 5002.
                continue;
            }
            if (!this.unicast) break;
            try {
                pair[1] = NetworkEndpoint.create(transport, port + 1, 1024);
                break;
            }
            catch (BindException e) {
                // The control port is taken, so the data endpoint goes to close() and the next even
                // port is tried.
                pair[0].close();
                continue;
            }
        }
        // port passes 65535 only when no pair was bound, and the message reports the adjusted
        // start.
        if (port > 65535) {
            throw new SocketException(new StringBuffer().append("RtspRtpDmifService: No free port-pair in range ").append(first).append(" to ").append(65535).toString());
        }
        return pair;
    }

    /**
     * Modes 1 and 5. Binds a pair for each candidate transport kind and offers all the data ports.
     * The server picks one kind in setup.lowerTransport.
     */
    private final synchronized void setupMixedTracks(Enumeration mediaList, int portBase)
    throws IOException {
        // Keeps one search base per transport kind, both starting at portBase. With portBase 5000,
        // a server that picks kind 0 at 5000 moves base[0] to 5002 while base[1] stays at 5000.
        int[] base = new int[2];
        for (int slot = 0; slot < base.length; ++slot) {
            base[slot] = portBase;
        }
        while (mediaList.hasMoreElements()) {
            MediaDescription media = (MediaDescription)mediaList.nextElement();
            int[] types = this.selectTypes(media.getFormatId());
            NetworkEndpoint[][] bridges = new NetworkEndpoint[types.length][];
            int[] ports = new int[types.length];
            for (int i = 0; i < types.length; ++i) {
                // With reducedTypes this binds two pairs per media, one for kind 1 and then one
                // for kind 0, each from its own base.
                bridges[i] = this.bindPortPair(types[i], base[types[i]]);
                ports[i] = bridges[i][0].getLocalPort();
            }
            SetupResult setup = this.rtspClient.setupMulti(media.getControlUrl(), types, ports);
            this.channelParams.put(new Integer(media.getTrackId()), setup);
            media.setPort(setup.clientDataPort);
            // setup.lowerTransport must be 0 or 1 to index base. The next search for that kind starts
            // two above the granted port.
            base[setup.lowerTransport] = setup.clientDataPort + 2;
            for (int typeIndex = 0; typeIndex < types.length; ++typeIndex) {
                // Pairs bound for kinds the server did not pick are handed to close() and dropped.
                if (types[typeIndex] != setup.lowerTransport) {
                    for (int socketIndex = 0; socketIndex < bridges[typeIndex].length; ++socketIndex) {
                        bridges[typeIndex][socketIndex].close();
                        bridges[typeIndex][socketIndex] = null;
                    }
                    continue;
                }
                // As in assignPorts, a missing server control port keeps only the data endpoint
                // and closes the bound control endpoint.
                if (setup.serverControlPort <= 0) {
                    NetworkEndpoint[] used = new NetworkEndpoint[]{bridges[typeIndex][0]};
                    this.channelBuffers.put(new Integer(media.getTrackId()), used);
                    if (bridges[typeIndex].length <= 1) continue;
                    bridges[typeIndex][1].close();
                    bridges[typeIndex][1] = null;
                    continue;
                }
                this.channelBuffers.put(new Integer(media.getTrackId()), bridges[typeIndex]);
            }
        }
    }

    /**
     * Sends playRange for unicast sessions. A call from play always marks the request as wanted
     * and fires it when the IOD is inline or every media already has a sender. A call from
     * createChannel fires it only after play, without an inline IOD, once the sender count reaches
     * the media count. With two media and play first, the first createChannel sees 1 ≠ 2 and
     * waits, and the second sees 2 and fires.
     */
    private final synchronized void refreshPlaybackState(boolean playRequested)
    throws IOException {
        if (this.unicast && !this.syncDone) {
            boolean trigger = false;
            if (playRequested) {
                this.sentRequest = true;
                trigger = this.hasInlineIod() || this.activeChannels.size() == this.sessionDescription.getMediaCount();
            } else if (!this.hasInlineIod() && this.sentRequest) {
                trigger = this.activeChannels.size() == this.sessionDescription.getMediaCount();
            }
            if (trigger) {
                Vector timing = this.rtspClient.playRange(this.sessionDescription.getRangeStart(), this.sessionDescription.getRangeEnd());
                // Each RTP-info entry is stored by track and applied at once to any sender that
                // already exists; later senders read it in createChannel.
                if (timing != null) {
                    int count = timing.size();
                    for (int index = 0; index < count; ++index) {
                        RtpInfoEntry entry = (RtpInfoEntry)timing.elementAt(index);
                        MediaDescription media = this.sessionDescription.findMediaByControl(entry.getUrl());
                        if (media == null) continue;
                        Integer mediaId = new Integer(media.getTrackId());
                        this.channelSyncInfo.put(mediaId, entry);
                        PacedSender sender = (PacedSender)this.activeChannels.get(mediaId);
                        if (sender == null) continue;
                        sender.setSource(entry.getSequence(), entry.getTimestamp());
                    }
                }
                // Marked done even when the server returned no entries, so no retry follows.
                this.syncDone = true;
            }
        }
    }

    /**
     * Returns reducedTypes only for formats 2, 3, 12, 13 and 14 while interleaved is set; every
     * other case gets fallbackTypes.
     */
    private final int[] selectTypes(int formatId) {
        switch (formatId) {
            case 0: 
            case 1: 
            case 4: 
            case 5: 
            case 6: 
            case 8: 
            case 9: 
            case 10: {
                return fallbackTypes;
            }
            case 2: 
            case 3: 
            case 12: 
            case 13: 
            case 14: {
                if (this.interleaved) {
                    return reducedTypes;
                }
                return fallbackTypes;
            }
        }
        return fallbackTypes;
    }

    public static boolean isNetworkEnabled() {
        return sessionEnabled;
    }

    /**
     * Builds one TrackInfo per media entry on the first call and returns the cached array
     * afterwards.
     */
    public final TrackInfo[] getChannelDescriptors() {
        if (this.tracks != null) {
            return this.tracks;
        }
        this.tracks = new TrackInfo[this.sessionDescription.getMediaCount()];
        int n = 0;
        // byEnumeration stays 1 only if every media has track id 0, and it is cleared when there
        // is a single media. In that case ids 1, 2, 3 and so on are assigned in enumeration order
        // and written back with setEsId, so three media that all have id 0 become 1, 2 and 3.
        int byEnumeration = 1;
        Enumeration mediaItems = this.sessionDescription.getMediaDescriptions();
        while (mediaItems.hasMoreElements()) {
            MediaDescription desc = (MediaDescription)mediaItems.nextElement();
            byEnumeration &= desc.getTrackId() == 0 ? 1 : 0;
            ++n;
        }
        if (n == 1) {
            byEnumeration = 0;
        }
        int idx = 0;
        int trackSeed = 1;
        mediaItems = this.sessionDescription.getMediaDescriptions();
        while (mediaItems.hasMoreElements()) {
            int codecBitrate;
            MediaDescription desc = (MediaDescription)mediaItems.nextElement();
            int tid = desc.getTrackId();
            if (byEnumeration != 0) {
                tid = trackSeed++;
                desc.setEsId(tid);
            }
            int formatId = desc.getFormatId();
            int streamType = RtpPayloadTable.getStreamType(formatId);
            int objectType = RtpPayloadTable.getObjectType(formatId);
            // These object types get a bitrate of 192000. All others get 48000.
            switch (objectType) {
                case 32: 
                case 106: 
                case 108: 
                case 109: 
                case 194: {
                    codecBitrate = 192000;
                    break;
                }
                default: {
                    codecBitrate = 48000;
                }
            }
            byte[] codecSpecific = desc.getConfigBytes();
            // For format 10 the config is a StreamMuxConfig; its first AudioSpecificConfig is rewritten
            // into an array of exactly its size.
            if (desc.getFormatId() == 10) {
                StreamMuxConfig muxConfig = new StreamMuxConfig(new BitStream(codecSpecific));
                AudioConfig cfg = muxConfig.getAudioConfig(0);
                codecSpecific = new byte[cfg.getSize()];
                cfg.writeTo(new BitStream(codecSpecific));
            }
            ExtensionHook extension = this.prepareFrame(desc);
            int width = desc.getFrameWidth();
            int height = desc.getFrameHeight();
            // For object type 32 with a missing width or height, both values are taken from the
            // config bytes when they parse; otherwise the description's values stay.
            if (objectType == 32 && (width == 0 || height == 0) && codecSpecific != null) {
                PictureSize dim = VisualConfig.getDimension(codecSpecific);
                if (dim != null) {
                    width = dim.width;
                    height = dim.height;
                }
            }
            this.tracks[idx++] = new TrackInfo(tid, streamType, objectType, codecBitrate, 0, 0, codecSpecific, extension, width, height);
        }
        return this.tracks;
    }

    // Maps the transport mode to the RTSP client's transport kind.
    private final int resolveTransport()
    throws IOException {
        // Cleared first so that a change of mode does not leave it set. Only mode 3 yields kind 1;
        // modes 0, 1, 2, 4 and 5 yield kind 0, and any other mode throws an IOException with no
        // message.
        this.interleaved = false;
        switch (this.transportMode) {
            case 0: {
                return 0;
            }
            case 2: {
                return 0;
            }
            case 3: {
                return 1;
            }
            case 1: {
                return 0;
            }
            case 4: 
            case 5: {
                this.interleaved = true;
                return 0;
            }
        }
        throw new IOException();
    }

    public static int getDefaultTimeout() {
        return defaultTimeout;
    }

    /**
     * isLive becomes true in three cases, checked in order. The first is an empty IOD, whose data
     * is then fetched from the client. The second is an IOD URL, which leaves sessionData
     * untouched. The third is inline IOD data when the bandwidth, cast to int, is not 1. In every
     * other case isLive is false.
     */
    private final void loadDescription()
    throws IOException {
        this.latencyMs = DmifService.defaultLatency();
        try {
            this.sessionDescription = this.rtspClient.getSessionDescription();
            this.unicast = this.sessionDescription.isUnicast();
            this.broadcast = this.sessionDescription.isBroadcast();
            this.isLive = false;
            if (this.sessionDescription.hasEmptyIod()) {
                this.isLive = true;
                this.sessionData = this.rtspClient.getIod();
            } else if (this.sessionDescription.hasIodUrl()) {
                this.isLive = true;
            } else if (this.sessionDescription.hasIodData() && (int)this.sessionDescription.getBandwidth() != 1) {
                this.isLive = true;
                this.sessionData = this.sessionDescription.getIodData();
            }
        }
        catch (IOException exception) {
            // Teardown depends on unicast. If fetching the description itself fails, that
            // field still holds its earlier value.
            if (this.unicast) {
                this.rtspClient.teardown();
            }
            throw exception;
        }
    }

    /**
     * Accepts only URLs whose file part ends in .sdp. A non-zero mode builds the client directly.
     * In mode 0 it tries mode 2 only when the rtsp.proxyHost property is set, ignoring any failure
     * there, then mode 3 if no client exists yet, then mode 4 if mode 3 fails; a failure in mode 4
     * propagates. The chosen mode stays in transportMode for play.
     */
    public final void init(URL url)
    throws IOException {
        if (Environment.isMicrosoftVM()) {
            try {
                Class policyClass = Class.forName("com.ms.security.PolicyEngine");
                if (policyClass != null) {
                    PolicyEngine.assertPermission(PermissionID.NETIO);
                }
            }
            catch (Throwable policyClass) {
                // empty catch block
            }
        }
        if (Environment.isNetscapeVM()) {
            try {
                PrivilegeManager.enablePrivilege("TerminalEmulator");
            }
            catch (Throwable terminalEmulator) {
                // empty catch block
            }
        }
        if (url.getFile().endsWith(".sdp")) {
            this.rtspClient = null;
            if (this.transportMode != 0) {
                this.rtspClient = new RtspClient(url, this.resolveTransport());
            } else {
                try {
                    try {
                        if (System.getProperty("rtsp.proxyHost") != null) {
                            this.transportMode = 2;
                            this.rtspClient = new RtspClient(url, this.resolveTransport());
                        }
                    }
                    catch (Exception stage2) {
                        // empty catch block
                    }
                    if (this.rtspClient == null) {
                        this.transportMode = 3;
                        this.rtspClient = new RtspClient(url, this.resolveTransport());
                    }
                }
                catch (Exception error) {
                    this.transportMode = 4;
                    this.rtspClient = new RtspClient(url, this.resolveTransport());
                }
            }
            this.loadDescription();
            return;
        }
        throw new IOException("RtspRtpDmifService supported access via URL only for SDP");
    }

    public final void init(String url)
    throws IOException,
      MalformedURLException {
        if (Environment.isMicrosoftVM()) {
            try {
                Class policyClass = Class.forName("com.ms.security.PolicyEngine");
                if (policyClass != null) {
                    PolicyEngine.assertPermission(PermissionID.NETIO);
                }
            }
            catch (Throwable policyClass) {
                // empty catch block
            }
        }
        if (Environment.isNetscapeVM()) {
            try {
                PrivilegeManager.enablePrivilege("TerminalEmulator");
            }
            catch (Throwable terminalEmulator) {
                // empty catch block
            }
        }
        // A string without "://" becomes a file URL with no host, so it must end in .sdp to pass
        // init(URL).
        if (url.indexOf("://") == -1) {
            this.init(new URL("file", "", url));
            return;
        }
        // The scheme is matched case-insensitively. The fallback order below is the same as in
        // init(URL).
        if (url.toLowerCase().startsWith("rtsp://")) {
            this.rtspClient = null;
            if (this.transportMode != 0) {
                this.rtspClient = new RtspClient(url, this.resolveTransport());
            } else {
                try {
                    try {
                        if (System.getProperty("rtsp.proxyHost") != null) {
                            this.transportMode = 2;
                            this.rtspClient = new RtspClient(url, this.resolveTransport());
                        }
                    }
                    catch (Exception stage2) {
                        // empty catch block
                    }
                    if (this.rtspClient == null) {
                        this.transportMode = 3;
                        this.rtspClient = new RtspClient(url, this.resolveTransport());
                    }
                }
                catch (Exception error) {
                    this.transportMode = 4;
                    this.rtspClient = new RtspClient(url, this.resolveTransport());
                }
            }
            this.loadDescription();
            return;
        }
        throw new MalformedURLException(new StringBuffer().append("Invalid RTSP URL: ").append(url).toString());
    }

    /**
     * Teardown goes to the server only for unicast, and failures in it or in stopping senders are
     * ignored. Clearing the tables and resetting sentRequest and syncDone means a later play sets
     * up again and sends a new playRange; the client is closed last.
     */
    public final synchronized void halt()
    throws IOException {
        if (this.unicast) {
            try {
                this.rtspClient.teardown();
            }
            catch (Exception exception) {
                // empty catch block
            }
        }
        Enumeration senders = this.activeChannels.elements();
        while (senders.hasMoreElements()) {
            PacedSender sender = (PacedSender)senders.nextElement();
            try {
                sender.stop();
            }
            catch (Exception exception) {}
        }
        this.activeChannels.clear();
        this.channelBuffers.clear();
        this.channelParams.clear();
        this.channelSyncInfo.clear();
        this.sentRequest = false;
        this.syncDone = false;
        this.rtspClient.close();
    }

    /**
     * Returns null for a track id absent from the description and records nothing. Otherwise the
     * new sender receives the RTP-info if playRange already ran, and it is bound and started now
     * if play already set up its endpoints; if not, play does that later. It is then recorded, and
     * refreshPlaybackState(false) may fire the request.
     */
    public final synchronized Channel createChannel(int trackId, boolean sharedClock)
    throws IOException {
        MediaDescription media = this.sessionDescription.findMediaById(trackId);
        if (media == null) {
            return null;
        }
        PacedSender sender = new PacedSender(media, true, sharedClock, this.isLive, this.latencyMs, this.useNativeClock);
        RtpInfoEntry timing = (RtpInfoEntry)this.channelSyncInfo.get(new Integer(trackId));
        if (timing != null) {
            sender.setSource(timing.getSequence(), timing.getTimestamp());
        }
        NetworkEndpoint[] endpoints = (NetworkEndpoint[])this.channelBuffers.get(new Integer(trackId));
        if (endpoints != null) {
            SetupResult params = (SetupResult)this.channelParams.get(new Integer(trackId));
            sender.bind(endpoints, params.address, params.serverDataPort, params.serverControlPort);
            sender.start();
        }
        this.activeChannels.put(new Integer(trackId), sender);
        this.refreshPlaybackState(false);
        return sender;
    }

    /**
     * Null unless loadDescription stored IOD bytes.
     */
    public final byte[] getIod()
    throws IOException {
        return this.sessionData;
    }

    public final long getDuration() {
        return this.sessionDescription.getDuration();
    }

    /**
     * Depends only on whether the description has a duration, not on its value.
     */
    public final boolean isConnected() {
        if (this.sessionDescription.hasDuration()) {
            return true;
        }
        return false;
    }

    public final boolean hasInlineIod() {
        return this.isLive;
    }

    /**
     * True only for unicast, non-broadcast sessions, the same condition under which seeking and
     * resume reach the server.
     */
    public final boolean isStarted() {
        return this.unicast && !this.broadcast;
    }

    public final boolean isPaused() {
        return false;
    }

}
