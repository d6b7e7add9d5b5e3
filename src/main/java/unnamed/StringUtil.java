/*
 * Converts between byte arrays and strings in ISO 8859-1, one char per byte in both directions;
 * bytesToString and decode delegate to fromBytes, and encode delegates to toBytes.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Strings to and from bytes, one byte a character (ISO 8859-1).
 */
public class StringUtil {

    public static String fromBytes(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.ISO_8859_1);
    }

    public static String bytesToString(byte[] data, int offset, int length) {
        return fromBytes(data, offset, length);
    }

    public static String decode(byte[] data, int offset, int length) {
        return fromBytes(data, offset, length);
    }

    public static byte[] toBytes(String s) {
        // Characters above 255 have no ISO 8859-1 form, so getBytes writes the charset's
        // replacement byte for them.
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    public static byte[] encode(String s) {
        return toBytes(s);
    }
}
