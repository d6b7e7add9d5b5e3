package unnamed;

/**
 * Data entry urn: a name and a location, each NUL-terminated. The location is optional; without
 * it the name tells where the media data is.
 */
public class URNBox extends DataEntryBox {
    public URNBox() throws BoxException {
        init(null, "urn ", null);
    }

    public final byte[] getLocation() {
        byte[] location = getString(1);
        return location.length > 0 ? location : getString(0);
    }
}
