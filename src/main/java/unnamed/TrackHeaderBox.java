/*
 * Full box for the "tkhd" tag holding a parsed track header: creation and modification times,
 * track id, duration, volume, grouping, a nine-value matrix, width and height. Version 0 stores
 * the two times and the duration as unsigned 32-bit values, and any other version stores them as
 * 64-bit, adding 12 bytes to the fixed 80-byte body. The duration's time scale is taken from the
 * parent TrackBox.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class TrackHeaderBox extends FullBox {
    private long creationTime;
    private long modificationTime;
    private int trackId;

    private long duration = 0;
    private int layer = 0;
    private int reserved[] = new int[2];
    private int volume = 0;
    private int alternateGroup = 0;
    private int trackLayer = 0;
    private int reservedPadding = 0;

    /**
     * parse overwrites all nine values.
     */
    private int matrix[] = new int[]{65536, 0, 0, 0, 65536, 0, 0, 0, 1073741824};
    private int width = 0;
    private int height = 0;
    private boolean inMovie = false;
    private boolean inPreview = false;

    public TrackHeaderBox() throws BoxException {
        init(null, "tkhd", null);
    }

    public final long getDuration() {
        return duration;
    }

    public final int getTrackId() {
        return trackId;
    }

    public final long getPayloadSize() {
        // 80 body bytes for version 0, 92 for any other version.
        return super.getPayloadSize() + 80 + (getVersion() == 0 ? 0 : 12);
    }

    @Override
    public final long parse(DataInput input, long availableLength, long expectedLength) throws IOException, BoxException {
        long consumedLength = super.parse(input, availableLength, expectedLength);
        // Rejects a body that the remaining length cannot hold before any field is read.
        if ((expectedLength - consumedLength) < 80 + (getVersion() == 0 ? 0 : 12)) {
            throw new IOException();
        }

        if (this.getVersion() == 0) {
            // The mask keeps 32-bit values unsigned: a raw int of -1 becomes 4294967295.
            creationTime = input.readInt() & 0xffffffffL;
            modificationTime = input.readInt() & 0xffffffffL;
        } else {
            creationTime = input.readLong();
            modificationTime = input.readLong();
        }

        trackId = input.readInt();
        layer = input.readInt();
        if (getVersion() == 0) {
            duration = input.readInt() & 0xffffffffL;
        } else {
            duration = input.readLong();
        }

        for (int i = 0; i < reserved.length; i++) {
            reserved[i] = input.readInt();
        }
        volume = input.readShort();
        alternateGroup = input.readShort();
        trackLayer = input.readShort();
        reservedPadding = input.readShort();

        for (int i = 0; i < matrix.length; i++) {
            matrix[i] = input.readInt();
        }

        width = input.readInt();
        height = input.readInt();
        // Example: a version 1 box after a 12-byte consumed header reports 12 + 92 = 104.
        return consumedLength + 80 + (getVersion() == 0 ? 0 : 12);
    }

    @Override
    public final String toString() {
        return new StringBuffer("TrackHeader ").append(super.toString())
                .append(" Creation: ").append(this.creationTime)
                .append(" Modification: ").append(this.modificationTime)
                .append(" Track Id: ").append(this.trackId)
                .append(" Duration: ").append(this.duration).toString();
    }

    /** The track header has no time scale of its own: its duration is in the movie's. */
    public final int getTimescale() {
        // The parent must be a TrackBox; any other parent throws ClassCastException.
        return ((TrackBox) getParent()).getMovieTimeScale();
    }
}
