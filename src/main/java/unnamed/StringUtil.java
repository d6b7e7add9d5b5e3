package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Strings to and from bytes, one byte a character (ISO 8859-1).
 */
public class StringUtil {

    public static String fromBytes(byte[] data, int offset, int length) {
        try {
            return new String(data, offset, length, "8859_1");
        } catch (UnsupportedEncodingException e) {
            return new String(data, offset, length);
        }
    }

    public static String bytesToString(byte[] data, int offset, int length) {
        return fromBytes(data, offset, length);
    }

    public static String decode(byte[] data, int offset, int length) {
        return fromBytes(data, offset, length);
    }

    public static byte[] toBytes(String s) {
        try {
            return s.getBytes("8859_1");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    public static byte[] encode(String s) {
        return toBytes(s);
    }
}
