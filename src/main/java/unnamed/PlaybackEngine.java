package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The terminal of one playback. It opens the object-descriptor and scene streams of the initial
 * object descriptor and reads each on its own thread: scene access units go to the FrameScheduler,
 * and each object descriptor gets the engine of its stream type (HandlerFactory for video and
 * images, EngineLoader for audio). The engines register their sinks here under the object id;
 * they are passed on to the scene (EngineRegistry). Every elementary stream has its channel on the
 * timeline, and the player's time follows an audio stream, else a visual one, else the scene.
 */
public class PlaybackEngine implements EngineRegistry {

    private DmifClient client;

    private MediaTimeline timeline;

    private FrameScheduler scheduler;

    private AudioController audio;

    private Integer playerId;

    /** Sinks by object id. */
    private Hashtable sinks = new Hashtable();

    /** Engines by object id. */
    private Hashtable engines = new Hashtable();

    /** Sessions of the streams read here. */
    private Vector sessions = new Vector();

    /** Ids of the elementary streams on the timeline. */
    private Vector channels = new Vector();

    /** Stream type of the channel the player's time follows, 0 while there is none. */
    private int activeType;

    private volatile boolean closed;

    public PlaybackEngine(InitialObjectDescriptor iod, DmifClient client, MediaTimeline timeline, FrameScheduler scheduler, AudioController audio, Integer playerId) {
        this.client = client;
        this.timeline = timeline;
        this.scheduler = scheduler;
        this.audio = audio;
        this.playerId = playerId;

        // Every stream is opened before any reader starts: a reader's objects may open channels
        // that wait for the source to play.
        Vector readers = new Vector();
        for (int i = 0; i < iod.size(); i++) {
            EsDescriptor esd = iod.getEntry(i);
            int type = esd.getCodecClass();

            // The IOD names the object-descriptor (1) and scene (3) streams; the media streams come
            // with the object descriptors.
            if (type != 1 && type != 3) {
                continue;
            }
            try {
                readers.addElement(openStream(esd));
            } catch (Exception e) {
                // a stream that cannot be opened is left out
            }
        }
        for (int i = 0; i < readers.size(); i++) {
            ((Reader) readers.elementAt(i)).start();
        }
    }

    private final Reader openStream(EsDescriptor esd) throws IOException, BadDataException {
        int type = esd.getCodecClass();
        if (type == 3) {
            // The scene size and pixel metric come with the scene stream's configuration.
            DecoderSpecificInfo dsi = esd.getDescriptor().getDecoder();
            scheduler.setConfig(esd.getStreamId(), new ChannelConfig(dsi == null ? new byte[0] : dsi.getConfig(), esd.getMediaType()));
        }
        addChannel(esd, -1);
        ChannelSession session = client.createChannel(esd, (int) timeline.getMaxDelay(), timeline);
        sessions.addElement(session);
        return new Reader(session, type);
    }

    private final synchronized void addChannel(EsDescriptor esd, int objectId) {
        int id = esd.getStreamId();
        int type = esd.getCodecClass();
        timeline.configureChannel(id, objectId, true, false, id);
        channels.addElement(new Integer(id));
        // audio (5) before visual (4) before the scene (3)
        int rank = type == 5 ? 3 : type == 4 ? 2 : type == 3 ? 1 : 0;
        if (rank > activeType) {
            activeType = rank;
            timeline.setActiveId(id);
        }
    }

    /** Runs the object-descriptor commands of one access unit: each new object gets its engine. */
    private final void runCommands(SampleData sample) {
        try {
            OdAccessUnit commands = new OdAccessUnit(sample.data, sample.length);
            for (int i = 0; i < commands.getCommandCount(); i++) {
                OdCommand command = commands.getCommand(i);
                if (command instanceof ObjectDescriptorUpdate) {
                    ObjectDescriptorUpdate update = (ObjectDescriptorUpdate) command;
                    for (int j = 0; j < update.getCount(); j++) {
                        createObject(update.getEntry(j));
                    }
                }
            }
        } catch (DescriptorException e) {
        }
    }

    private final void createObject(ObjectDescriptor od) {
        int id = od.getId();
        if (closed || od.getItemCount() == 0 || engines.containsKey(new Integer(id))) {
            return;
        }
        for (int i = 0; i < od.getItemCount(); i++) {
            // an ES_ID_Ref that was not resolved has no stream to play
            if (!(od.getItemId(i) instanceof EsDescriptor)) {
                return;
            }
            addChannel(od.getElement(i), id);
        }
        EsDescriptor esd = od.getElement(0);
        int type = esd.getMediaType();
        DecoderSpecificInfo decoder = esd.getDescriptor().getDecoder();
        StreamEngine engine = null;
        try {
            switch (esd.getCodecClass()) {
            case 4:
                engine = HandlerFactory.createHandler(type, od, client, timeline, this, decoder);
                break;
            case 5:
                engine = EngineLoader.createEngine(type, od, client, timeline, this, audio, decoder);
                break;
            }
        } catch (IOException e) {
        }
        if (engine != null) {
            engines.put(new Integer(id), engine);
            if (closed) {
                engine.close();
            }
        }
    }

    public final void register(int id, Object sink) {
        sinks.put(new Integer(id), sink);
        EngineRegistry scene = scheduler.getRegistry();
        if (scene != null) {
            scene.register(id, sink);
        }
    }

    public final void unregister(int id) {
        sinks.remove(new Integer(id));
        EngineRegistry scene = scheduler.getRegistry();
        if (scene != null) {
            scene.unregister(id);
        }
    }

    /**
     * Stops every stream: the readers, the engines with their renderers, and the channels on the
     * timeline. The audio sessions leave with the player's next state.
     */
    public final void shutdown() {
        closed = true;
        for (int i = 0; i < sessions.size(); i++) {
            ((ChannelSession) sessions.elementAt(i)).shutdown();
        }
        for (Enumeration e = engines.elements(); e.hasMoreElements();) {
            ((StreamEngine) e.nextElement()).close();
        }
        engines.clear();
        for (Enumeration e = ((Hashtable) sinks.clone()).keys(); e.hasMoreElements();) {
            unregister(((Integer) e.nextElement()).intValue());
        }
        scheduler.clear();
        for (int i = 0; i < channels.size(); i++) {
            timeline.stopChannel(((Integer) channels.elementAt(i)).intValue());
        }
    }

    /** Reads the object-descriptor or scene stream. */
    class Reader extends Thread {
        private ChannelSession session;

        private int type;

        Reader(ChannelSession session, int type) {
            super((type == 3 ? "Scene " : "Objects ") + playerId);
            this.session = session;
            this.type = type;
            setDaemon(true);
        }

        public final void run() {
            SampleData sample;
            while (!closed && (sample = session.read()) != null) {
                if (type == 3) {
                    scheduler.decodePacket(sample);
                } else {
                    runCommands(sample);
                }
            }
        }
    }
}
