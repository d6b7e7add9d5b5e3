package unnamed;

/**
 * Media box. It accepts at most one media header, handler and media information box; other
 * children are kept in the list only.
 */
public class I4gq extends ContainerBox {
    private I4g8 mediaHeader;

    private I4gr handler;

    private I4gx mediaInformation;

    public I4gq() throws BoxException {
        // Starts without a parent; parseChild calls init again with the real one.
        init(null, "mdia", null);
    }

    public final I4gr getHandler() {
        return handler;
    }

    public final I4g8 getMediaHeader() {
        return mediaHeader;
    }

    public final I4gx getMediaInformation() {
        return mediaInformation;
    }

    public final void acceptChild(Box b) throws BoxException {

        if (b instanceof I4g8) {
            if (mediaHeader != null)
                throw new BoxException();
            mediaHeader = (I4g8) b;
        } else if (b instanceof I4gr) {
            if (handler != null)
                throw new BoxException();

            handler = (I4gr) b;
        } else if (b instanceof I4gx) {
            if (mediaInformation != null)
                throw new BoxException();
            mediaInformation = (I4gx) b;
        }
    }
}
