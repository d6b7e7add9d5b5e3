/*
 * Media container that keeps typed references to its header, handler and media information
 * children as each is accepted.
 */
package unnamed;

public class MediaBox extends ContainerBox {
    private MediaHeaderBox mediaHeader;

    private HandlerBox handler;

    private MediaInformationBox mediaInformation;

    public MediaBox() throws BoxException {
        init(null, "mdia", null);
    }

    public final HandlerBox getHandler() {
        return handler;
    }

    public final MediaHeaderBox getMediaHeader() {
        return mediaHeader;
    }

    public final MediaInformationBox getMediaInformation() {
        return mediaInformation;
    }

    /**
     * Each of the three kinds may appear once; a second one throws and aborts the parse. Other
     * children stay only in the generic child list, and a kind that never appears leaves its
     * getter returning null.
     */
    public final void acceptChild(Box b) throws BoxException {

        if (b instanceof MediaHeaderBox) {
            if (mediaHeader != null)
                throw new BoxException();
            mediaHeader = (MediaHeaderBox) b;
        } else if (b instanceof HandlerBox) {
            if (handler != null)
                throw new BoxException();

            handler = (HandlerBox) b;
        } else if (b instanceof MediaInformationBox) {
            if (mediaInformation != null)
                throw new BoxException();
            mediaInformation = (MediaInformationBox) b;
        }
    }

    public final MediaInformationBox getMediaInfo() {
        return getMediaInformation();
    }
}
