/*
 * Checked IOException subtype thrown when box structure is malformed or inconsistent during
 * parsing.
 */
package unnamed;

import java.io.IOException;

public class BoxException extends IOException {

    public BoxException() {
        super();
    }

    public BoxException(String msg) {

        super(msg);
    }
}
