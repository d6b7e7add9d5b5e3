package unnamed;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** Reads the fields of a RIFF file: little-endian numbers, FourCCs, raw bytes. */
public class DataReader {
    private final InputStream in;

    public DataReader(InputStream in) {
        this.in = new BufferedInputStream(in);
    }

    private final int read() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    /** n bytes as ISO-8859-1 characters, such as a FourCC. */
    public final String readString(int n) throws IOException {
        char[] c = new char[n];
        for (int i = 0; i < n; i++) {
            c[i] = (char) read();
        }
        return new String(c);
    }

    /** An unsigned little-endian number of n bytes. */
    public final int readUnsigned(int n) throws IOException {
        int v = 0;
        for (int i = 0; i < n; i++) {
            v |= read() << (8 * i);
        }
        return v;
    }

    /** A big-endian 32-bit number: a FourCC as an int ("DX50" is 0x44583530). */
    public final int readInt() throws IOException {
        return (read() << 24) | (read() << 16) | (read() << 8) | read();
    }

    public final void readFully(byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            int n = in.read(b, off, len);
            if (n < 0) {
                throw new EOFException();
            }
            off += n;
            len -= n;
        }
    }

    /** Skips a whole number of bytes given in bits. */
    public final void skipBits(int bits) throws IOException {
        long n = bits / 8;
        while (n > 0) {
            long k = in.skip(n);
            if (k <= 0) {
                read();
                k = 1;
            }
            n -= k;
        }
    }
}
