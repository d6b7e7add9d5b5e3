package unnamed;

/**
 * A session description or RTSP message that cannot be understood.
 */
public class RtspException extends Exception {

    public RtspException(String message) {
        super(message);
    }
}
