package unnamed;

/** A stream decoded by a DecoderPlugin. */
public interface DecodedStream {
}
