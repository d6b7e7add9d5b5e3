package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * A node in the box tree. parse receives the payload size after the header and returns the bytes
 * it consumed.
 */
public interface Box {

    public void init(Box parent, String type, byte[] uuid) throws BoxException;

    /**
     * Returns the number of bytes in the box INCLUDING the type and
     * size words, and any UUID following that.
     *
     * @return long
     */

    public long getSize();

    public long parse(
            DataInput d,
            long offset,
            long size)
            throws IOException, BoxException;

    public String getType();

    /**
     * Returns the parent of this node or null if the node is the root.
     *
     * @return box
     */

    public Box getParent();
}
