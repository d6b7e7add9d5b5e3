/*
 * Reads an AAC stream as ADTS or ADIF. The constructor peeks at the first bytes to tell which,
 * takes the profile, rate index and channels from the ADTS header or from the ADIF program config,
 * and leaves the stream at its start. Each readSample call yields one access unit with a time
 * derived from a frame count. ADTS units are cut by the length in each header, and ADIF units by
 * jaad's syntax parser over the bytes that data keeps between calls.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

import net.sourceforge.jaad.aac.AACDecoderConfig;
import net.sourceforge.jaad.aac.syntax.SyntacticElements;

/**
 * Splits an AAC stream into raw access units of 1024 samples, with times in milliseconds. ADTS
 * frames lose their header; ADIF's header (and its program config) is read first, then each raw
 * data block is delimited by parsing it.
 */
public class AdtsReader {
    /**
     * Indexed by the 4-bit sampling_frequency_index; indexes 13 to 15 fall outside it, and
     * getSampleRate then gives 0.
     */
    private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000,
            12000, 11025, 8000, 7350};

    private final PushbackInputStream in;

    private boolean adif;

    private boolean adts;

    private int profile;

    private int rateIndex;

    private int channelConfig;

    private int channels;

    private BitStream header;

    private long frames;

    /** ADIF: the data not yet handed out, and the parser that delimits raw data blocks. */
    private byte[] data = new byte[0];

    private SyntacticElements syntax;

    public AdtsReader(int trackId, InputStream stream) throws IOException {
        // The 16-byte pushback buffer takes back the 7 peeked bytes, so later reads start at the
        // first byte.
        this.in = new PushbackInputStream(stream, 16);
        byte[] b = new byte[7];
        int n = in.readNBytes(b, 0, 7);
        in.unread(b, 0, n);
        if (n >= 4 && b[0] == 'A' && b[1] == 'D' && b[2] == 'I' && b[3] == 'F') {
            adif = true;
            readAdifHeader();
        } else if (n == 7 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xF0) == 0xF0) {
            adts = true;
            profile = (b[2] >> 6) & 3;
            rateIndex = (b[2] >> 2) & 15;
            // The channel configuration spans the last bit of byte 2 and the top two bits of byte
            // 3.
            channelConfig = ((b[2] & 1) << 2) | ((b[3] >> 6) & 3);
            channels = channelConfig == 7 ? 8 : channelConfig;
        }
    }

    /** Reads the ADIF header up to its first program config element. */
    private final void readAdifHeader() throws IOException {
        byte[] b = new byte[64];
        int n = in.readNBytes(b, 0, 64);
        header = new BitStream(b, 0, n);
        header.readBits(32);
        if (header.readBoolean()) {
            header.skipBits(72);
        }
        header.skipBits(2);
        // bitstream_type 0 means constant rate, which adds the 20-bit buffer fullness after the
        // 23-bit bitrate and the 4-bit program count.
        boolean constantRate = !header.readBoolean();
        header.skipBits(23);
        header.readBits(4);
        if (constantRate) {
            header.skipBits(20);
        }
        // The program config element: its start is kept for readProgramConfig().
        int mark = header.tell();
        // Here the element is read only to count channels; the stream is reopened at mark
        // afterwards, so readProgramConfig parses it in full.
        header.skipBits(4);
        profile = header.readBits(2);
        rateIndex = header.readBits(4);
        int front = header.readBits(4), side = header.readBits(4), back = header.readBits(4);
        int lfe = header.readBits(2), assoc = header.readBits(3), cc = header.readBits(4);
        // These are the mono, stereo and matrix mixdown flags; each set flag carries 4, 4 or 3
        // more bits.
        for (int i = 0; i < 3; i++) {
            if (header.readBoolean()) {
                header.skipBits(i == 2 ? 3 : 4);
            }
        }
        // A front, side or back element is a pair when its is_cpe bit is set: one CPE in front and
        // one SCE at the back give 3 channels, before the LFE channels are added.
        for (int i = 0; i < front + side + back; i++) {
            channels += header.readBoolean() ? 2 : 1;
            header.skipBits(4);
        }
        channels += lfe;
        // LFE and associated data elements have 4-bit tags, and each coupling channel has a flag
        // and a tag.
        header.skipBits(4 * lfe + 4 * assoc + 5 * cc);
        header.reset();
        int comment = header.readBits(8);
        header.skipBits(8 * comment);
        // The bytes after the comment start the first raw data block and go into data; only the
        // first 64 bytes of input are seen here.
        int end = header.bytePosition();
        data = new byte[n - end];
        System.arraycopy(b, end, data, 0, data.length);
        // A fresh BitStream is positioned at mark for readProgramConfig.
        header = new BitStream(b, 0, n);
        header.skipBits(mark);
    }

    public final boolean isAdif() {
        return adif;
    }

    public final boolean isAdts() {
        return adts;
    }

    /** The ADIF program config element; null for ADTS, whose frames carry none here. */
    public final ProgramConfig readProgramConfig() {
        if (header == null) {
            return null;
        }
        ProgramConfig pce = new ProgramConfig();
        pce.parse(header);
        return pce;
    }

    /** The object type minus one (1 = AAC LC). */
    public final int getProfile() {
        return profile;
    }

    public final int getSampleRate() {
        return rateIndex < RATES.length ? RATES[rateIndex] : 0;
    }

    public final int getChannelConfiguration() {
        return channelConfig;
    }

    /** A 32-byte unit per channel; 24 of them are the decoder buffer (6144 bits a channel). */
    public final int getBufferSize() {
        // At least one channel is counted, so a count of 0 still gets a buffer.
        return 32 * Math.max(channels, 1);
    }

    public final SampleData readSample() throws IOException {
        byte[] au = adts ? readAdtsFrame() : readRawBlock();
        if (au == null) {
            return null;
        }
        // The time comes from the frame count, not a running sum, so rounding never accumulates:
        // at 44100 Hz frame 1 is at 23 ms and frame 2 at 46 ms.
        long time = frames * 1024 * 1000 / getSampleRate();
        frames++;
        return new SampleData(au, au.length, time, time, true);
    }

    private final byte[] readAdtsFrame() throws IOException {
        byte[] h = new byte[7];
        int n = in.readNBytes(h, 0, 7);
        // Lost sync or fewer than 7 bytes is treated as the end of the stream.
        if (n < 7 || (h[0] & 0xFF) != 0xFF || (h[1] & 0xF0) != 0xF0) {
            return null;
        }
        // The 13-bit frame_length spans bytes 3 to 5 and counts the header and the CRC.
        int length = ((h[3] & 3) << 11) | ((h[4] & 0xFF) << 3) | ((h[5] & 0xFF) >> 5);
        // protection_absent 0 means a 2-byte CRC follows the header; it is read and dropped.
        int skip = (h[1] & 1) == 0 ? 2 : 0;
        if (skip > 0 && in.readNBytes(new byte[2], 0, 2) < 2) {
            return null;
        }
        if (length < 7 + skip) {
            throw new IOException("bad ADTS frame length");
        }
        // For example, length 371 with a CRC gives 362 payload bytes.
        byte[] au = new byte[length - 7 - skip];
        if (in.readNBytes(au, 0, au.length) < au.length) {
            throw new EOFException("truncated ADTS frame");
        }
        return au;
    }

    /** ADIF: one raw data block (byte aligned), found by parsing its syntax elements. */
    private final byte[] readRawBlock() throws IOException {
        // Keeps at least 8192 bytes buffered, when the input still has them, before the block is
        // parsed.
        if (data.length < 8192) {
            byte[] more = new byte[8192];
            int n = in.readNBytes(more, 0, 8192);
            byte[] d = new byte[data.length + n];
            System.arraycopy(data, 0, d, 0, data.length);
            System.arraycopy(more, 0, d, data.length, n);
            data = d;
        }
        if (data.length == 0) {
            return null;
        }
        int bits;
        try {
            if (syntax == null) {
                // Builds a two-byte AudioSpecificConfig from the header: 5 bits object type, 4
                // bits rate index and 4 bits channel code. Profile 1, index 4 and 2 channels give
                // 0x12 0x10.
                int aot = profile + 1;
                int cfg = channels > 2 ? 0 : channels;
                byte[] asc = {(byte) (aot << 3 | rateIndex >> 1), (byte) ((rateIndex & 1) << 7 | cfg << 3)};
                syntax = new SyntacticElements(AACDecoderConfig.parseMP4DecoderSpecificInfo(asc));
            }
            // The parser runs over the whole buffer from its start, and the bit position after
            // decode is where the block ends.
            net.sourceforge.jaad.aac.syntax.BitStream bs = net.sourceforge.jaad.aac.syntax.BitStream.createBitStream(data);
            syntax.startNewFrame();
            syntax.decode(bs);
            bits = bs.getPosition();
        } catch (Exception e) {
            throw new IOException("ADIF raw data block: " + e.getMessage());
        }
        // The bit count is rounded up to whole bytes; those bytes become the unit, and the rest
        // stays in data for the next call.
        int len = Math.min((bits + 7) / 8, data.length);
        byte[] au = new byte[len];
        System.arraycopy(data, 0, au, 0, len);
        byte[] rest = new byte[data.length - len];
        System.arraycopy(data, len, rest, 0, rest.length);
        data = rest;
        return au;
    }
}
