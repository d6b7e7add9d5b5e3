package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Describes a source that has no initial object descriptor of its own: builds an IOD with an
 * object-descriptor stream and a scene stream. The OD stream's one access unit gives an object
 * descriptor for each audio and visual track of the source (OD id = position + 1); the scene
 * stream's one access unit replaces the scene with a group that shows each visual track as a
 * bitmap of a movie or image texture and plays each audio track, plus the block the source adds
 * (DmifService.createDecoder). The source may keep the scene channel to push more access units
 * (DmifService.releaseChannel, AccessUnitWriter).
 */
public class IodBuilder {
    /** ES_IDs of the two streams made here; track ids of the sources stay below them. */
    public static final int OD_ID = 0xFFFD, SCENE_ID = 0xFFFE;

    private final DmifService service;

    private TrackInfo[] tracks;

    private byte[] odUnit;

    private byte[] sceneUnit;

    public IodBuilder(DmifService service) {
        this.service = service;
    }

    /** The IOD bytes (tag 0x02). */
    public final byte[] build() throws IOException {
        TrackInfo[] all = service.getChannelDescriptors();
        Vector v = new Vector();
        for (int i = 0; all != null && i < all.length; i++) {
            if (all[i] != null && (all[i].getStreamType() == 4 || all[i].getStreamType() == 5)) {
                v.addElement(all[i]);
            }
        }
        if (v.isEmpty()) {
            throw new IOException("No audio or visual stream in the source");
        }
        tracks = new TrackInfo[v.size()];
        v.copyInto(tracks);

        // Object-descriptor stream: one update for each track.
        OdAccessUnit od = null;
        for (int i = 0; i < tracks.length; i++) {
            TrackInfo t = tracks[i];
            byte[] dsi = t.getDecoderConfig();
            EsDescriptor es = new EsDescriptor(t.getId(), new DecoderConfigDescriptor(t.getObjectType(), t.getStreamType(),
                    t.getBufferSize(), t.getMaxBitrate(), t.getAvgBitrate(), dsi == null ? null : new DecoderSpecificInfo(dsi)),
                    new SlConfigDescriptor());
            ObjectDescriptorUpdate update = new ObjectDescriptorUpdate(new ObjectDescriptor(i + 1, new EsDescriptor[] { es }));
            if (od == null) {
                od = new OdAccessUnit(0, update, true);
            } else {
                od.accepts(0, update);
            }
        }
        odUnit = od.getBytes();

        // Scene stream, sized by the first visual track that gives a size, or whose MPEG-4 video
        // decoder configuration does.
        int w = 0, h = 0;
        for (int i = 0; i < tracks.length && w == 0; i++) {
            w = tracks[i].getWidth();
            h = tracks[i].getHeight();
            PictureSize d = w == 0 && tracks[i].getObjectType() == 32 ? VisualConfig.getDimension(tracks[i].getDecoderConfig()) : null;
            if (d != null) {
                w = d.width;
                h = d.height;
            }
        }
        ChannelConfig config = new ChannelConfig(10, 5, true, w, h);
        Hashtable ids = new Hashtable();
        Block extra = service.createDecoder(config, ids);
        try {
            BitStream bs = new BitStream(4096);
            new SceneReplace(scene(extra)).encode(bs, config, ids);
            // End of the command frame: no further command.
            bs.writeBoolean(false);
            bs.padTo(false);
            sceneUnit = new byte[bs.bytesRead()];
            System.arraycopy(bs.getBuffer(), 0, sceneUnit, 0, sceneUnit.length);
        } catch (BadDataException e) {
            throw new IOException("Cannot encode the scene: " + e);
        }

        EsDescriptor odEs = new EsDescriptor(OD_ID, new DecoderConfigDescriptor(1, 1, odUnit.length, 0, 0, null), new SlConfigDescriptor());
        EsDescriptor sceneEs = new EsDescriptor(SCENE_ID, new DecoderConfigDescriptor(2, 3, sceneUnit.length, 0, 0,
                new DecoderSpecificInfo(config.toByteArray())), new SlConfigDescriptor());
        return new InitialObjectDescriptor(new EsDescriptor[] { odEs, sceneEs }).toByteArray();
    }

    /** OrderedGroup { Shape { Appearance { texture }, Bitmap } ..., Sound2D { AudioSource } ..., extra } */
    private final Block scene(Block extra) {
        OrderedGroupFields group = new OrderedGroupFields();
        for (int i = 0; i < tracks.length; i++) {
            int oti = tracks[i].getObjectType();
            if (tracks[i].getStreamType() == 4) {
                Block texture = oti == 108 || oti == 109 ? (Block) new ImageTextureFields(i + 1) : new MovieTextureFields(i + 1);
                group.attach(new ShapeFields(new AppearanceFields(null, texture), new BitmapFields()));
            } else {
                group.attach(new Sound2DFields(new AudioSourceFields(i + 1)));
            }
        }
        if (extra != null) {
            group.attach(extra);
        }
        return group;
    }

    /** The channel of a stream of the IOD: one made here, or the source's for a track. */
    public final Channel createChannel(int esId) throws IOException {
        if (esId == OD_ID) {
            return new UnitChannel(odUnit);
        }
        if (esId == SCENE_ID) {
            UnitChannel c = new UnitChannel(sceneUnit);
            c.kept = service.releaseChannel(c);
            return c;
        }
        return service.createChannel(esId, false);
    }

    /** Whether the stream is one made here. */
    public final boolean isChannelEnabled(int esId) {
        return esId == OD_ID || esId == SCENE_ID;
    }

    /**
     * Delivers one access unit at time 0, then ends the stream, unless the source kept the channel:
     * then what the source writes follows until it closes the channel.
     */
    static final class UnitChannel implements Channel, AccessUnitWriter {
        private final Vector units = new Vector();

        private PacketSink sink;

        boolean kept;

        UnitChannel(byte[] unit) {
            write(unit, 0);
        }

        public synchronized void write(byte[] au, long ms) {
            if (sink == null) {
                units.addElement(new SampleData(au, au.length, ms));
                return;
            }
            try {
                sink.write(au, 0, au.length, ms, true);
            } catch (IOException e) {
            }
        }

        public synchronized void start(PacketSink sink) {
            this.sink = sink;
            for (int i = 0; i < units.size(); i++) {
                SampleData s = (SampleData) units.elementAt(i);
                write(s.data, s.startTime);
            }
            units.removeAllElements();
            if (!kept) {
                sink.finish();
            }
        }

        public synchronized void stop() {
            if (sink != null) {
                sink.finish();
            }
        }

        public void close() {
            stop();
        }
    }
}
