/*
 * Represents one media sample of an MP4 track, either already in memory or read from a
 * RandomAccessFile at its byte offset on the first getData call. When loaded from the file, the
 * sample either has its length-prefixed NAL units rewritten with start codes (when
 * containsNalUnits is set) or is read as raw bytes after an optional ISMA auxiliary header is
 * parsed off the front. Parsing that header updates the encrypted flag and aux offset. Callers
 * read timing, sync and encryption state through the getters, and both length and encrypted can
 * change once load has run.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

public class Mp4Sample implements AccessUnit {
    /**
     * Four-byte start code 00 00 00 01, built in the static block, so START_CODE_LENGTH is 4.
     */
    private static final byte[] START_CODE;
    private byte[] data;
    /**
     * Byte count of the sample as stored; load reduces it by the aux header size, and readNalUnits
     * replaces it with the converted size.
     */
    private int length;
    private double startTime;
    private double duration;
    private boolean sync;
    private int sampleLength;
    private long offset;
    private RandomAccessFile file;
    private boolean containsNalUnits;
    private int nalLengthSize;
    private boolean encrypted;
    private boolean ismaProtected;
    private boolean selectiveEncryption;
    private int ivSize;
    private int keyIndicatorLength;
    private int ivValue;
    private long auxOffset;
    /**
     * Scratch space for one NAL length prefix, which holds prefixes of up to 4 bytes.
     */
    private byte[] nalLengthBuffer = new byte[4];
    private static final int START_CODE_LENGTH;

    static {
        byte[] tmp = new byte[4];
        tmp[3] = 1;
        START_CODE = tmp;
        START_CODE_LENGTH = START_CODE.length;
    }

    /**
     * Lazy sample: data stays null until getData loads it from file at offset. Encrypted starts as
     * ismaProtected and is recomputed from the aux header during load.
     */
    public Mp4Sample(RandomAccessFile file, int length, double startTime, double duration, boolean sync, int sampleLength, long offset, boolean ismaProtected, boolean selectiveEncryption, int ivSize, int keyIndicatorLength) {
        this.file = file;
        data = null;
        this.length = length;
        this.startTime = startTime;
        this.duration = duration;
        this.sync = sync;
        this.sampleLength = sampleLength;
        this.offset = offset;
        this.ismaProtected = ismaProtected;
        this.selectiveEncryption = selectiveEncryption;
        this.ivSize = ivSize;
        this.keyIndicatorLength = keyIndicatorLength;
        encrypted = ismaProtected;
        ivValue = 0;
        auxOffset = 0;
        containsNalUnits = false;
        nalLengthSize = 0;
    }

    public Mp4Sample(byte[] data, int length, double startTime, double duration, boolean sync, int sampleLength, long offset) {
        this(data, length, startTime, duration, sync, sampleLength, offset, false, 0, 0L);
    }

    /**
     * Sample whose bytes are already in data, so getData returns them without reading; auxOffset
     * is taken as given rather than parsed.
     */
    public Mp4Sample(byte[] data, int length, double startTime, double duration, boolean sync, int sampleLength, long offset, boolean ismaProtected, int keyIndicatorLength, long auxOffset) {
        file = null;
        this.data = data;
        this.length = length;
        this.startTime = startTime;
        this.duration = duration;
        this.sync = sync;
        this.sampleLength = sampleLength;
        this.offset = offset;
        this.ismaProtected = ismaProtected;
        this.selectiveEncryption = false;
        this.ivSize = 0;
        this.keyIndicatorLength = keyIndicatorLength;
        encrypted = ismaProtected;
        ivValue = 0;
        this.auxOffset = auxOffset;
        containsNalUnits = false;
        nalLengthSize = 0;
    }

    // replaces each length prefix with an Annex B start code
    private final void readNalUnits(RandomAccessFile inputFile) throws IOException, BoxException {
        // Each unit adds START_CODE_LENGTH minus nalLengthSize bytes, for example 2 with 2-byte
        // prefixes. The fixed slack of 32 * 3 = 96 bytes therefore covers 48 such units, or 32
        // units with 1-byte prefixes.
        data = new byte[length + 32 * (START_CODE_LENGTH - 1)];
        int i = 0;
        // j counts input bytes consumed (prefix plus payload) and i counts output bytes written;
        // the loop ends once j reaches the stored length.
        for (int j = 0; j < length; ) {
            System.arraycopy(START_CODE, 0, data, i, START_CODE_LENGTH);
            i += START_CODE_LENGTH;
            int count = inputFile.read(nalLengthBuffer, 0, nalLengthSize);
            if (count != nalLengthSize) {
                throw new BoxException("Error reading nalLengthBytes");
            }
            int nalLength = 0;
            for (int k = 0; k < nalLengthSize; k++) {
                // The prefix is big-endian: with nalLengthSize 4 and bytes 00 00 01 2C, nalLength
                // = 0x12C = 300.
                nalLength += (nalLengthBuffer[k] & 0xFF) << 8 * (nalLengthSize - 1 - k);
            }
            count = inputFile.read(data, i, nalLength);
            if (count != nalLength) {
                throw new BoxException("Error reading nalLengthBytes");
            }
            i += nalLength;
            j += (nalLengthSize + nalLength);
        }
        // length now gives the converted size, which callers must use instead of data.length
        // because the buffer has slack at the end.
        length = i;
    }

    /**
     * Loads on the first call from the file given at construction; for in-memory samples data is
     * already set and is returned as is.
     */
    public byte[] getData()
            throws IOException {
        if (data == null) {
            load(file);
        }
        return data;
    }

    public final double getDuration() {
        return duration;
    }

    public final int getLength() {
        return length;
    }

    public final double getStartTime() {
        return startTime;
    }

    public final int getSampleLength() {
        return sampleLength;
    }

    public final long getAuxOffset() {
        return auxOffset;
    }

    public final boolean isEncrypted() {
        return encrypted;
    }

    public final boolean isSync() {
        return sync;
    }

    public final void load(RandomAccessFile input)
            throws IOException {
        // Seeks first, so the read starts at this sample's offset whatever position the shared
        // file was left at.
        input.seek(offset);
        if (containsNalUnits) {
            readNalUnits(input);
        } else {
            if (ismaProtected) {
                // The aux header precedes the payload, so its size is taken off length before
                // reading. For example, length 100 with an 8-byte IV and no selective flag or key
                // indicator leaves 92 payload bytes.
                int auxBytes = readAuxInfo(input);
                length -= auxBytes;
            }
            data = new byte[length];
            // readFully throws EOFException if the file ends before length bytes are read.
            input.readFully(data);
        }
    }

    /**
     * Parses the ISMA aux header at the current file position and returns how many bytes it
     * consumed. Without selective encryption every sample counts as encrypted. With it, the top
     * bit of the first byte decides, and an unencrypted sample has no IV or key indicator.
     */
    private final int readAuxInfo(RandomAccessFile input) throws IOException {
        int byteCount = 0;
        encrypted = true;
        if (selectiveEncryption) {
            byteCount++;
            int byte_ = input.read();
            encrypted = (byte_ & 0x80) == 128;
        }
        if (encrypted) {
            int i = 0;
            ivValue = 0;
            for (i = 0; i < ivSize; i++) {
                byteCount++;
                // IV bytes are read big-endian, one byte per step, each counted in byteCount.
                ivValue |= (input.read() << 8 * (ivSize - 1 - i));
            }
            long j = 0L;
            for (int k = 0; k < keyIndicatorLength; k++) {
                byteCount++;
                j |= ((long) input.read() << 8 * (keyIndicatorLength - 1 - k));
            }
            // The key indicator, also read big-endian, is kept as auxOffset, the value
            // getAuxOffset returns.
            auxOffset = j;
        }
        return byteCount;
    }
}
