package unnamed;

/** Decodes tracks on the source's side; no implementation is available (DmifClient). */
public interface DecoderPlugin {
    void addTrack(int id, TrackInfo track);

    DecodedStream getStream(int id);
}
