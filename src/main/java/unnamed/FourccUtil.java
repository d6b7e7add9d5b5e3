package unnamed;

/**
 * Four-character codes.
 */
public class FourccUtil {

    /** The four characters of a big-endian 32-bit code, e.g. 0x6D703431 gives "mp41". */
    public static String intToFourcc(int code) {
        return Mp4Reader.intToFourcc(code);
    }
}
