package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the ID3v2 tag at the start of an MP3 stream: its size (where the audio starts) and the
 * length it gives (TLEN, in milliseconds). Keeps the bytes read past the tag, at most 8192.
 */
public class Id3TagReader {
    private byte[] buffered;

    private long streamStart;

    private long lengthMs = -1;

    public Id3TagReader(InputStream in) throws IOException {
        byte[] head = new byte[10];
        int n = in.readNBytes(head, 0, 10);
        if (n == 10 && head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
            int size = ((head[6] & 0x7F) << 21) | ((head[7] & 0x7F) << 14) | ((head[8] & 0x7F) << 7) | (head[9] & 0x7F);
            byte[] tag = new byte[size];
            in.readNBytes(tag, 0, size);
            streamStart = 10 + size + ((head[5] & 0x10) != 0 ? 10 : 0);
            if ((head[5] & 0x10) != 0) {
                in.readNBytes(new byte[10], 0, 10);
            }
            findLength(tag, head[3]);
            n = 0;
        }
        byte[] b = new byte[8192];
        System.arraycopy(head, 0, b, 0, n);
        n += in.readNBytes(b, n, 8192 - n);
        buffered = new byte[n];
        System.arraycopy(b, 0, buffered, 0, n);
    }

    /** Walks the frames of the tag (ID3v2.2, 2.3 or 2.4) for TLEN. */
    private final void findLength(byte[] tag, int version) {
        int idLen = version == 2 ? 3 : 4;
        int headLen = version == 2 ? 6 : 10;
        int p = 0;
        while (p + headLen <= tag.length && tag[p] != 0) {
            String id = new String(tag, p, idLen, java.nio.charset.StandardCharsets.ISO_8859_1);
            int size = 0;
            for (int i = 0; i < (version == 2 ? 3 : 4); i++) {
                int b = tag[p + idLen + i] & 0xFF;
                size = version == 4 ? (size << 7) | (b & 0x7F) : (size << 8) | b;
            }
            p += headLen;
            if (size < 0 || p + size > tag.length) {
                break;
            }
            if ((id.equals("TLEN") || id.equals("TLE")) && size > 1) {
                String text = new String(tag, p + 1, size - 1, java.nio.charset.StandardCharsets.ISO_8859_1).trim();
                try {
                    lengthMs = Long.parseLong(text.replace("\0", ""));
                } catch (NumberFormatException e) {
                }
            }
            p += size;
        }
    }

    /** The bytes read past the tag (or from the start when there is none); null when none. */
    public final byte[] getBufferedData() {
        return buffered.length > 0 ? buffered : null;
    }

    /** The size of the tag in bytes: the offset of the audio. */
    public final long getStreamStart() {
        return streamStart;
    }

    /** The length the tag gives in milliseconds (TLEN), or -1. */
    public final long getTotalBytes() {
        return lengthMs;
    }
}
