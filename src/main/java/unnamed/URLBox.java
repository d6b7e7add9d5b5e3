package unnamed;

/**
 * Data entry url: the location of the media data as a URL, empty when self-contained.
 */
public class URLBox extends DataEntryBox {
    public URLBox() throws BoxException {
        init(null, "url ", null);
    }

    public final byte[] getLocation() {
        return getString(0);
    }
}
