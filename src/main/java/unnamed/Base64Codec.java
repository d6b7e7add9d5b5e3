package unnamed;

import java.util.Base64;

/**
 * Base64 (RFC 2045 alphabet) between bytes and characters. Decoding skips characters outside the
 * alphabet, such as quotes and line breaks, and does not need the padding.
 */
public class Base64Codec {

    /** The first len characters of chars, decoded. */
    public static byte[] decode(int len, char[] chars) {
        return Base64.getMimeDecoder().decode(StringUtil.toBytes(new String(chars, 0, len)));
    }

    /** The first len bytes of data, encoded with padding. */
    public static char[] encode(int len, byte[] data) {
        return Base64.getEncoder().encodeToString(java.util.Arrays.copyOf(data, len)).toCharArray();
    }
}
