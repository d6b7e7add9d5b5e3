/*
 * Callback that opens a URL in the given mode and returns a DmifService.
 */
package unnamed;

import java.io.IOException;

public interface StreamOpener {
    DmifService open(String url, int mode) throws IOException;
}
