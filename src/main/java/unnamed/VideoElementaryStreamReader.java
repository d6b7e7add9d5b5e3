/*
 * Splits a raw video elementary stream into access units and timestamps them for a MediaParser
 * consumer. setInput reads the first header to choose between two start-code formats: the path
 * flagged isH264, which builds a VisualConfig and takes its clock from the layer's time
 * resolution, and a fixed-format path whose sequence header picks one of five picture sizes. Bytes
 * flow through a sliding buffer that grows when a unit does not fit; findStartCode locates the
 * next unit boundary and, as a side effect, sets the key-frame and timing fields that
 * readAccessUnit copies into each SampleData. On the isH264 path a few units are read ahead into
 * pendingQueue to detect B-frames, and readSample drains that queue before reading further.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class VideoElementaryStreamReader extends MediaParser {

    private VisualConfig decoderConfig;
    private InputStream input;
    /**
     * Starts at 40960 bytes; growBuffer enlarges it and refuses once it exceeds 1048576.
     */
    private byte[] buffer = new byte[40960];
    private int bufferPos;
    private int bufferLen;
    private boolean endOfStream;
    private boolean isH264;
    private int maxAccessUnitSize;

    private long currentPts;
    private long lastPts;
    private boolean isKeyFrame;
    private long streamOffset;

    /**
     * The 2-bit type from each picture header: 0 marks a key frame and 2 takes its own timing
     * branch.
     */
    private int pictureType = 0;

    /**
     * Units read ahead in setInput; readSample returns these first, oldest first.
     */
    private Vector pendingQueue;
    private boolean hasBFrames;

    /**
     * referencePts advances by clockRate whenever the temporal reference wraps; savedPts keeps the
     * previous base for type-2 pictures that still belong before the wrap.
     */
    private long referencePts;
    private long lastTemporalRef;
    private int clockRate;
    private long savedPts;
    private boolean hasSavedPts;
    private long lastSavedPts;
    private int lastTimeCode;
    // Set when a unit runs past the buffer: its header, read again once the buffer grows, keeps its timing
    private boolean timingRead;

    /**
     * timeAccum sums 8-bit time-code steps with wraparound, counted from baseTime, the time code
     * in the sequence header.
     */
    private long timeAccum;
    private long baseTime;
    private int formatIndex;
    private PictureSize dimensions = new PictureSize(0, 0);

    /**
     * Indexed by the 3-bit format code; parseSequenceHeader scales the value by 1024 / 8 and
     * doubles it to size the largest access unit.
     */
    private static final int[] frameSizes = {
            0, 64, 64, 256, 512, 1024, 0, 0};

    public VideoElementaryStreamReader() {
    }

    private final void growBuffer() throws IOException {
        int currentLength = buffer.length;
        if (currentLength > 1048576) {
            throw new IOException("The access unit is too big !");
        }

        // Example: 40960 grows by half to 61440; from 524288 on it grows by 102400 at a time.
        int newLength = currentLength < 524288 ? (currentLength + (currentLength >> 1)) : currentLength + 102400;

        byte[] newBuffer = new byte[newLength];
        // Only the unread bytes from bufferPos are kept, moved to the start of the new array.
        System.arraycopy(this.buffer, this.bufferPos, newBuffer, 0, this.bufferLen);
        this.buffer = newBuffer;
        this.bufferPos = 0;
    }

    private final void fillBuffer() throws IOException {
        // Compacts unread bytes to the front so the read below can fill the tail.
        if (bufferLen > 0 && bufferPos > 0) {
            System.arraycopy(buffer, bufferPos, buffer, 0, bufferLen);
            bufferPos = 0;
        }
        if (endOfStream) {
            return;
        }

        // Reads until the buffer is full or the stream ends; the end is remembered, so later calls
        // only compact.
        while (bufferLen != buffer.length) {
            int amount = input.read(buffer, bufferLen, buffer.length - bufferLen);
            if (amount < 0) {
                endOfStream = true;
                break;
            }
            bufferLen += amount;
        }
    }

    private final SampleData readAccessUnit() throws IOException {
        fillBuffer();
        if (this.endOfStream && this.bufferLen == 0) {
            return null;
        }

        // An ArrayIndexOutOfBoundsException while scanning counts as no boundary found, so the
        // loop below grows and refills the buffer.
        int accessUnitSize = -1;
        try {
            accessUnitSize = findStartCode();
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        while (accessUnitSize < 0) {
            // With the stream exhausted and no unit boundary found, reading ends with null.
            if (this.endOfStream) {
                return null;
            }
            growBuffer();
            fillBuffer();
            try {
                accessUnitSize = findStartCode();
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }

        // When isInitialized, both times come from streamOffset before it advances by getTimeBase;
        // otherwise they are the currentPts and lastPts that findStartCode has just set.
        SampleData result = new SampleData(new byte[accessUnitSize],
                accessUnitSize, this.isInitialized() ? this.streamOffset : this.currentPts,
                this.isInitialized() ? this.streamOffset : this.lastPts, this.getTimescale(), this.isKeyFrame);
        streamOffset += getTimeBase();

        System.arraycopy(this.buffer, this.bufferPos, result.data, 0, accessUnitSize);
        this.bufferPos += accessUnitSize;
        this.bufferLen -= this.bufferPos;
        return result;
    }

    public final SampleData readSample() throws IOException {
        SampleData sample = null;
        // On any failure taking from the queue, it is discarded and reading continues from the
        // stream.
        if (pendingQueue != null && !pendingQueue.isEmpty()) {
            try {
                sample = (SampleData) pendingQueue.firstElement();
                pendingQueue.removeElementAt(0);
            } catch (Exception e) {
                pendingQueue.removeAllElements();
                pendingQueue = null;
                sample = readAccessUnit();
            }
        } else {
            sample = readAccessUnit();
        }
        return sample;
    }

    public final int getBufferSize() {
        // A fixed 640 * 256 = 163840 bytes on the isH264 path, else the size derived from the
        // format code.
        return isH264 ? (640 * 256) : this.maxAccessUnitSize;
    }

    public final DecoderSpecificInfo getTrackInfo() {
        return decoderConfig;
    }

    private final int findStartCode() throws IOException {
        return isH264 ? findH264StartCode() : findMpeg2StartCode();
    }

    // Start codes 00 00 01 B6 / 00 00 01 B3 (-74 / -77 as signed bytes)
    private final int findH264StartCode() throws IOException {
        do {
            if (this.buffer[this.bufferPos] == 0 && this.buffer[this.bufferPos + 1] == 0 && this.buffer[this.bufferPos + 2] == 1 && (this.buffer[this.bufferPos + 3] == -74 || this.buffer[this.bufferPos + 3] == -77)) {
                int nalOffset = this.bufferPos;
                // For a -77 code the header parse moves on to the next -74 code; if none appears
                // before the end of the data, -1 asks for more.
                if (this.buffer[nalOffset + 3] == -77) {
                    nalOffset += 4;
                    while (true) {
                        if (this.buffer[nalOffset] == 0 && this.buffer[nalOffset + 1] == 0 && this.buffer[nalOffset + 2] == 1) {
                            if (this.buffer[nalOffset + 3] == -74) {
                                break;
                            }
                        }
                        nalOffset++;
                        if (nalOffset >= bufferLen - 4) {
                            return -1;
                        }
                    }
                }
                BitStream bs = new BitStream(this.buffer, nalOffset);
                // After the 32-bit code come the 2-bit picture type, a run of 1 bits ended by a 0
                // and counted into lenOfMVB, one further bit, and the temporal reference.
                bs.readBits(32); // start code
                pictureType = bs.readBits(2);
                isKeyFrame = pictureType == 0;
                int lenOfMVB = 0;
                while (bs.readBoolean()) {
                    lenOfMVB++;
                }
                bs.readBoolean();
                // The temporal reference is as wide as the binary form of clockRate - 1: clockRate
                // 30 gives 29 = 11101, so 5 bits.
                int pictureTemporalReference = bs.readBits(Integer.toBinaryString(clockRate - 1).length());
                // timingRead skips this update when the same header is parsed again after the
                // buffer grew.
                if (pictureType != 2 && !timingRead) {
                    // A reference smaller than the last one is a wrap: the old base is saved and
                    // the base moves up by clockRate. Example: clockRate 30, base 0, last 28, new
                    // 2 gives base 30 and PTS 32.
                    if (pictureTemporalReference < lastTemporalRef) {
                        savedPts = referencePts;
                        referencePts += clockRate;
                        hasSavedPts = true;
                    } else {
                        hasSavedPts = false;
                    }
                    lastTemporalRef = pictureTemporalReference;
                }
                if (pictureType != 2 && !timingRead) {
                    currentPts = referencePts + pictureTemporalReference;
                    // With B-frames, lastPts lags one non-type-2 picture behind, taking the PTS
                    // saved from the previous one.
                    if (hasBFrames) {
                        lastPts = lastSavedPts;
                        lastSavedPts = currentPts;
                    } else {
                        lastPts = currentPts;
                    }
                } else if (pictureType == 2) {
                    // A type-2 picture whose reference lies above the last one right after a wrap
                    // uses savedPts as base. Example: base 30, saved 0, last 2, this 29 gives 29
                    // rather than 59.
                    currentPts = (hasSavedPts && pictureTemporalReference > lastTemporalRef ? savedPts : referencePts) + pictureTemporalReference;
                    lastPts = currentPts;
                }
                timingRead = false;

                // The next picture or sequence code ends the unit; its distance from bufferPos is
                // the unit size.
                nalOffset = bs.bytePosition();
                while (true) {
                    if (this.buffer[nalOffset] == 0 && this.buffer[nalOffset + 1] == 0 && this.buffer[nalOffset + 2] == 1) {
                        if (this.buffer[nalOffset + 3] == -74 || this.buffer[nalOffset + 3] == -77) {
                            return nalOffset - this.bufferPos;
                        }
                    }
                    nalOffset++;
                    // At end of stream the remaining data is the last unit; otherwise -1 makes the
                    // caller grow and refill, and timingRead keeps the timing already computed
                    // when this header is parsed again.
                    if (nalOffset >= bufferLen - 4) {
                        if (this.endOfStream) {
                            return bufferLen - this.bufferPos;
                        }
                        bufferLen -= this.bufferPos;
                        timingRead = true;
                        return -1;
                    }
                }
            }
            // Bytes before a start code are skipped.
            this.bufferPos++;
        } while (this.bufferPos < bufferLen - 4);

        return -1;
    }

    // Start code 00 00 80..83 (-125 as signed byte after OR with 3)
    private final int findMpeg2StartCode() throws IOException {
        do {
            if (this.buffer[this.bufferPos] == 0 && this.buffer[this.bufferPos + 1] == 0 && (this.buffer[this.bufferPos + 2] | 3) == -125) {
                int payloadOffset = this.bufferPos;
                BitStream bs = new BitStream(this.buffer, payloadOffset);
                // After 22 bits of start code comes an 8-bit time code; steps between successive
                // codes accumulate with wraparound at 256. Example: last 250, new 4 adds 256 - 250
                // + 4 = 10.
                bs.skipBits(22);
                int timeCode = bs.readBits(8);
                if (timeCode < this.lastTimeCode) {
                    this.timeAccum += (256 - this.lastTimeCode + timeCode);
                } else {
                    this.timeAccum += (timeCode - this.lastTimeCode);
                }
                this.lastTimeCode = timeCode;
                bs.skipBits(8);
                // A 0 bit here marks a key frame.
                this.isKeyFrame = !bs.readBoolean();
                // getTimescale is 90000 on this path before initialization, and each time-code
                // step counts 3003 ticks: 10 steps give 30030.
                this.currentPts = (this.timeAccum - this.baseTime) * 3003;
                this.lastPts = this.currentPts;
                bs.readBits(4);
                payloadOffset = payloadOffset + bs.bytePosition();
                while (true) {
                    if (this.buffer[payloadOffset] == 0 && this.buffer[payloadOffset + 1] == 0 && (this.buffer[payloadOffset + 2] | 3) == -125) {
                        break;
                    }
                    payloadOffset++;
                    // At end of stream the remaining bytes form the last unit.
                    if (payloadOffset >= bufferLen - 4 && this.endOfStream) {
                        return bufferLen - this.bufferPos;
                    }
                }
                return payloadOffset - this.bufferPos;
            }
            this.bufferPos++;
        } while (this.bufferPos < bufferLen - 4);
        return -1;
    }

    public final int getObjectType() {
        return 32;
    }

    public final int getTimescale() {
        if (this.isInitialized()) {
            // Once initialized, the frame rate serves as the timescale, matching the per-unit
            // streamOffset stamps in readAccessUnit.
            return (int) this.getFrameRate();
        }
        return isH264 ? clockRate : 90000;
    }

    public final int getStreamType() {
        return 4;
    }

    public final void setInput(int index, InputStream input) throws IOException {
        super.setInput(index, input);
        // The header must be parsed before any unit is read, since it fixes the format, buffer
        // size and clock.
        this.input = getStream();
        this.parseFirstHeader();

        // Reads up to five units ahead and stops at the first type-2 picture, which sets
        // hasBFrames; an early end of stream leaves a shorter queue.
        if (this.isH264) {
            this.pendingQueue = new Vector(5);
            for (int i = 0; i < 5; i++) {
                SampleData sampleData = this.readAccessUnit();
                if (sampleData == null) {
                    return;
                }
                this.pendingQueue.addElement(sampleData);
                if (this.pictureType == 2) {
                    hasBFrames = true;
                    return;
                }
            }
        }
    }

    private final void parseSequenceHeader(BitStream bs) throws IOException {
        if (bs.readBits(22) != 32) {
            throw new IOException();
        }
        this.lastTimeCode = bs.readBits(8);
        // The first time code is both base and starting sum, so a first unit carrying the same
        // code gets PTS 0.
        this.timeAccum = this.baseTime = lastTimeCode;
        bs.skipBits(5);
        this.formatIndex = bs.readBits(3);
        // Format codes 1 to 5 choose a fixed picture size; 0, 6 and 7 throw IOException.
        switch (formatIndex) {
            case 0:
                throw new IOException();
            case 1:
                dimensions = new PictureSize(128, 96);
                break;
            case 2:
                dimensions = new PictureSize(176, 144);
                break;
            case 3:
                dimensions = new PictureSize(352, 288);
                break;
            case 4:
                dimensions = new PictureSize(704, 576);
                break;
            case 5:
                dimensions = new PictureSize(1408, 1152);
                break;
            case 6:
            case 7:
            default:
                throw new IOException();
        }
        // Example: format 3 gives 256 * 1024 / 8 = 32768, doubled to 65536 bytes.
        this.maxAccessUnitSize = frameSizes[this.formatIndex] * 1024 / 8;
        this.maxAccessUnitSize = this.maxAccessUnitSize * 2;
    }

    private final void parseFirstHeader() throws IOException {
        this.fillBuffer();
        BitStream bs = new BitStream(this.buffer, this.bufferPos);
        int initialOffset = this.bufferPos;
        // The first 32 bits are peeked and the bit position rewound, so each branch below parses
        // from the same start.
        int flvType = bs.readInt();
        bs.skipBits(-32);
        this.isH264 = true;

        // For 432 a full VisualConfig is read; a present video object layer keeps the isH264 path,
        // else the sequence header is parsed from where the config ended.
        if (flvType == 432) {
            this.decoderConfig = new VisualConfig();
            this.decoderConfig.read(bs);
            isH264 = !this.decoderConfig.getVisualObject().getVideoObject().getVideoObjectLayer().isAbsent();
            if (!this.isH264) {
                this.parseSequenceHeader(bs);
                return;
            }
        } else if (flvType >= 256 && flvType <= 287) {
            // Other values in 256 to 287 are overwritten with 257 in the buffer and the position
            // rewound before the VideoObject is parsed.
            if (flvType != 257) {
                bs.writeInt(257);
                bs.skipBits(-32);
            }
            this.decoderConfig = new VisualConfig(1, new VisualObject(new VideoObject(bs)));
        } else if (flvType < 288 || flvType > 303) {
            this.isH264 = false;
            this.decoderConfig = new VisualConfig(1, new VisualObject(new VideoObject()));
            this.parseSequenceHeader(bs);
            return;
        } else {
            this.decoderConfig = new VisualConfig(1, new VisualObject(new OptionalVideoObjectLayer(bs)));
        }

        // lastTemporalRef starts at -1, so the first picture can never count as a wrap.
        if (this.isH264) {
            this.clockRate = this.decoderConfig.getVisualObject().getVideoObject().getVideoObjectLayer().getLayer().getTimeResolution();
            this.lastTemporalRef = -1;
        }

        // Consumes the parsed header so the first unit search starts after it; the fixed-format
        // branches return earlier and leave their header to be scanned as the first unit.
        this.bufferPos += bs.bytePosition();
        this.bufferLen -= (this.bufferPos - initialOffset);

        if (this.isH264) {
            dimensions = this.decoderConfig.getVisualObject().getVideoObject().getVideoObjectLayer().getLayer().getDimension();
        }
    }
}
