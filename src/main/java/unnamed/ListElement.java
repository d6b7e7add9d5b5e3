package unnamed;

import java.util.Vector;

/**
 * Base of the fields that hold a list of plain values (MF fields other than MFNode).
 */
public abstract class ListElement extends Element
{
    public ListElement(SceneNode owner, int defId, int inId, int outId, String name)
    {
        super(owner, defId, inId, outId, name);
    }

    /** Builds one list entry from a decoded value, without adding it. */
    public abstract Element createEntry(Value value);

    public abstract Vector getEntries();
}
