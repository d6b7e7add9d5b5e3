package unnamed;

import java.util.Vector;

/**
 * Field holding a list of urls (MFURL), each a {@link LinkRequest}: an object descriptor id or
 * an address.
 */
public class ListAttribute extends Element
{
    private Vector items = new Vector();
    /** The object descriptor id of each item, -1 for an address. */
    private int[] objectIds = new int[0];

    public ListAttribute(SceneNode owner, int defId, int inId, int outId, String name)
    {
        super(owner, defId, inId, outId, name);
    }

    public void read(Value value)
    {
        if (value == null)
            return;
        MultipleValue list = (MultipleValue) value;
        Vector v = new Vector();
        int[] ids = new int[list.getCount()];
        for (int i = 0; i < ids.length; i++) {
            UrlValue url = (UrlValue) list.getElement(i);
            ids[i] = url.isOd() ? url.getOdId() : -1;
            v.addElement(url.isOd() ? new LinkRequest(url.getOdId())
                    : new LinkRequest(url.getUrl()));
        }
        items = v;
        objectIds = ids;
    }

    public final Vector getItems()
    {
        return items;
    }

    /** The object descriptor id of the first url that names one, or -1. */
    public final int getObjectId()
    {
        for (int i = 0; i < objectIds.length; i++)
            if (objectIds[i] >= 0)
                return objectIds[i];
        return -1;
    }

    /** The first address, or null. */
    public final String getUrl()
    {
        for (int i = 0; i < items.size(); i++)
            if (((LinkRequest) items.elementAt(i)).getUrl() != null)
                return ((LinkRequest) items.elementAt(i)).getUrl();
        return null;
    }

    public void copyFrom(FieldSource other)
    {
        items = (Vector) ((ListAttribute) other).items.clone();
        objectIds = ((ListAttribute) other).objectIds;
    }
}
