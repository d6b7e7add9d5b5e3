package unnamed;

/**
 * Four-character codes.
 */
public class FourccUtil {

    /** The four characters of a big-endian 32-bit code, e.g. 0x6D703431 gives "mp41". */
    public static String intToFourcc(int code) {
        char[] ch = new char[4];
        for (int i = 0; i < 4; i++)
            ch[i] = (char) ((code >>> (24 - 8 * i)) & 0xff);
        return new String(ch);
    }
}
