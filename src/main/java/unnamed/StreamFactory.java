package unnamed;

import java.io.IOException;

/** Opens an address through the player's StreamOpener and wraps the source in a DmifClient. */
public class StreamFactory {
    private final StreamOpener opener;

    public StreamFactory(StreamOpener opener) {
        this.opener = opener;
    }

    public final DmifClient createClient(String url, int mode) throws IOException {
        return new DmifClient(opener.open(url, mode));
    }
}
