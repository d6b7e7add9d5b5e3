/*
 * Parses an "mvhd" movie header, keeping the creation and modification times, timescale, duration
 * and next track ID. The matrix and the other fixed fields are read and thrown away. Version 0
 * uses 32-bit unsigned times and version 1 uses 64-bit ones, and getPayloadSize and parse use the
 * same 96-or-108-byte size.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class MovieHeaderBox extends FullBox {
    private long creationTime;
    private long modificationTime;
    private int timeScale;
    private long duration;
    /**
     * Only the length of this array (19) is used: parse skips that many 4-byte fields.
     */
    private static final int[] MATRIX;
    private int nextTrackId;
    static {
        MATRIX = new int[19];
        MATRIX[0] = 65536;
        MATRIX[1] = 16777216;
        MATRIX[4] = 65536;
        MATRIX[8] = 65536;
        MATRIX[12] = 1073741824;
    }

    public MovieHeaderBox() throws BoxException {
        init(null, "mvhd", null);
    }

    public final long getDuration() {
        return duration;
    }

    public final int getTimeScale() {
        return timeScale;
    }

    public final long getPayloadSize() {
        // 96 bytes are 16 for the four version-0 time and scale fields, 76 for 19 skipped ints and
        // 4 for the next track ID. Version 1 widens three of the time fields by 4 bytes each,
        // adding 12.
        return super.getPayloadSize() + 96L
                + (getVersion() == 0 ? 0 : 12);
    }

    public final long parse(DataInput input, long position, long bytesRemaining)
            throws IOException, BoxException {
        long offset = super.parse(input, position, bytesRemaining);
        // The fixed size is checked before anything is read. A short box throws IOException here,
        // not BoxException.
        if (bytesRemaining - offset < 96 + (getVersion() == 0 ? 0 : 12)) {
            throw new IOException();
        } else {
            if (getVersion() == 0) {
                // Masking reads the 32-bit value as unsigned, so 0xFFFFFFFF becomes 4294967295
                // instead of -1.
                creationTime = input.readInt() & 0xFFFFFFFFL;
                modificationTime = input.readInt() & 0xFFFFFFFFL;
            } else {
                creationTime = input.readLong();
                modificationTime = input.readLong();
            }
            timeScale = input.readInt();
            if (getVersion() == 0) {
                duration = input.readInt() & 0xFFFFFFFFL;
            } else {
                duration = input.readLong();
            }
            // This skips 76 bytes of fixed fields whose values are not kept.
            for (int i = 0; i < MATRIX.length; i++) {
                input.readInt();
            }
            nextTrackId = input.readInt();
            return offset + 96 + (getVersion() == 0 ? 0 : 12);
        }
    }

    public final String toString() {
        return ("MovieHeader " + super.toString() + " Creation: " + creationTime
                + " Modification: " + modificationTime + " Timescale: "
                + timeScale + " Duration: " + duration + " NextTrackID: " + nextTrackId);
    }

    public final int getTimescale() {
        return getTimeScale();
    }
}
