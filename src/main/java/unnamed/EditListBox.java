/*
 * Parses an "elst" edit list into parallel per-entry arrays of segment duration and media time,
 * plus a list of playback rates. Entry widths depend on the FullBox version, and the same width
 * formula is used in the size check, in the returned byte count and in getPayloadSize. The
 * getValue, getOffset and getTime aliases map to rate, media time and segment duration.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.util.Vector;

public class EditListBox extends FullBox {
    /**
     * These arrays start with 64 zeros and are replaced by arrays of exactly entryCount length
     * when parse runs.
     */
    public int entryCount = 0;
    public long[] segmentDurations = new long[64];
    public long[] mediaTimes = new long[64];
    private Vector rates = new Vector();

    public EditListBox() throws BoxException {
        init(null, "elst", null);
    }

    public final int getEntryCount() {
        return entryCount;
    }

    /**
     * An index at or beyond the parsed entry count throws ArrayIndexOutOfBoundsException from the
     * Vector.
     */
    public final double getRate(int i) {
        return ((Double)rates.elementAt(i)).doubleValue();
    }

    public final long getMediaTime(int i) {
        return mediaTimes[i];
    }

    public final long getSegmentDuration(int i) {
        return segmentDurations[i];
    }

    public final long getPayloadSize() {
        // Each entry takes 12 bytes in version 0 (two 4-byte times and a 4-byte rate) and 20 bytes
        // otherwise, because both times become 8 bytes.
        return super.getPayloadSize() + 4 + (12 + (getVersion() == 0 ? 0 : 8)) * entryCount;
    }

    public final long parse(DataInput input, long position, long bytesRemaining)
            throws IOException, BoxException {
        long offset = super.parse(input, position, bytesRemaining);
        entryCount = input.readInt();
        if ((entryCount < 0) || (4L + (12L + (getVersion() == 0 ? 0 : 8)) * entryCount > bytesRemaining - offset)) {
            throw new BoxException("Invalid edit list entry count");
        }
        segmentDurations = new long[entryCount];
        mediaTimes = new long[entryCount];
        rates.removeAllElements();
        for (int i = 0; i < entryCount; i++) {
            // Version 0 times are read as signed ints and sign-extended, so a media time of -1
            // stays -1 in the long array.
            if (getVersion() == 0) {
                segmentDurations[i] = input.readInt();
                mediaTimes[i] = input.readInt();
            } else {
                segmentDurations[i] = input.readLong();
                mediaTimes[i] = input.readLong();
            }
            // 16.16 fixed-point media rate
            double rate = input.readShort();
            double rem = (input.readUnsignedShort()) / 65536.0D;
            // A negative integer part gets a negative fraction as well, so an integer part of -1
            // with a fraction of 0x8000 gives -1.5, not -0.5.
            if (rate < 0.0D) {
                rem = -rem;
            }
            rates.addElement(new Double(rate + rem));
        }
        // The return value is the header bytes plus the entry table, matching the bound checked
        // before reading.
        return offset + (4 + (12 + (getVersion() == 0 ? 0 : 8)) * entryCount);
    }

    public final String toString() {
        return ("EditList " + super.toString() + " Edit list count: " + entryCount);
    }

    public final double getValue(int i) {
        return getRate(i);
    }

    /**
     * getOffset returns the media time and getTime returns the segment duration of entry i.
     */
    public final long getOffset(int i) {
        return getMediaTime(i);
    }

    public final long getTime(int i) {
        return getSegmentDuration(i);
    }
}
