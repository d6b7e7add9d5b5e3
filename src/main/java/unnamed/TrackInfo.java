/*
 * Holds the description of one stream exactly as it was given to a constructor. The two shorter
 * constructors pass zero bit rates and a zero picture size to the full one, so those fields read 0
 * unless the full constructor was used. Every field is final and can only be read through its
 * getter.
 */
package unnamed;

/**
 * What a source tells of one of its elementary streams: id, stream type, objectTypeIndication,
 * decoder buffer size, bit rates, decoder-specific info and, for video, the picture size. The
 * ExtensionHook a source passes is not kept: nothing reads it.
 */
public class TrackInfo {
    private final int id;
    private final int streamType;
    private final int objectType;
    private final int bufferSize;
    private final int maxBitrate;
    private final int avgBitrate;
    private final byte[] decoderConfig;
    private final int width;
    private final int height;

    /**
     * For a stream with no bit rates or picture size: maxBitrate, avgBitrate, width and height all
     * become 0.
     */
    public TrackInfo(int id, int streamType, int objectType, int bufferSize, byte[] decoderConfig) {
        this(id, streamType, objectType, bufferSize, 0, 0, decoderConfig, null, 0, 0);
    }

    public TrackInfo(int id, int streamType, int objectType, int bufferSize, byte[] decoderConfig, ExtensionHook extension) {
        this(id, streamType, objectType, bufferSize, 0, 0, decoderConfig, extension, 0, 0);
    }

    public TrackInfo(int id, int streamType, int objectType, int bufferSize, int maxBitrate, int avgBitrate,
            byte[] decoderConfig, ExtensionHook extension, int width, int height) {
        this.id = id;
        this.streamType = streamType;
        this.objectType = objectType;
        this.bufferSize = bufferSize;
        this.maxBitrate = maxBitrate;
        this.avgBitrate = avgBitrate;
        // The array is stored as given, not copied, so getDecoderConfig returns the same array and
        // any later writes to it show through.
        this.decoderConfig = decoderConfig;
        this.width = width;
        this.height = height;
    }

    public final int getId() {
        return id;
    }

    public final int getStreamType() {
        return streamType;
    }

    public final int getObjectType() {
        return objectType;
    }

    public final int getBufferSize() {
        return bufferSize;
    }

    public final int getMaxBitrate() {
        return maxBitrate;
    }

    public final int getAvgBitrate() {
        return avgBitrate;
    }

    public final byte[] getDecoderConfig() {
        return decoderConfig;
    }

    /**
     * Stays 0 unless it was set through the ten-argument constructor, as for a stream that is not
     * video.
     */
    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
