package unnamed;

import java.util.Vector;

/**
 * Base of the run-time scene nodes. Each field (Element) registers itself here when the node is
 * built, so the fields stand in the order of the node's full field list, the order in which the
 * values of a decoded node come.
 */
public abstract class SceneNode implements Visitable
{
    /** Mask bits a node answers to in the traversal (besides 1 DEF and 2 USE of AbstractNode). */
    public static final int SHAPE = 4;
    public static final int BACKGROUND = 8;
    public static final int MEDIA = 16;
    public static final int TIMED = 256;
    /** Flag bit of the traversal. */
    public static final int PICK = 64;

    /** The listener of the last traversal that passed one. */
    protected NodeListener listener;

    private final Vector fields = new Vector();

    /** The holder that gave this node its DEF id, or null. */
    private AbstractNode reference;

    public SceneNode()
    {
    }

    final void register(Element field)
    {
        fields.addElement(field);
    }

    public final int getFieldCount()
    {
        return fields.size();
    }

    public final Element getField(int index)
    {
        return (Element) fields.elementAt(index);
    }

    /** The field with a given IN id, or null. */
    public final Element getEventIn(int inId)
    {
        for (int i = 0; i < fields.size(); i++)
            if (getField(i).getInId() == inId)
                return getField(i);
        return null;
    }

    /** The field with a given OUT id, or null. */
    public final Element getEventOut(int outId)
    {
        for (int i = 0; i < fields.size(); i++)
            if (getField(i).getOutId() == outId)
                return getField(i);
        return null;
    }

    /**
     * Fills the fields from the values of a decoded node, by position; a null value keeps the
     * field's default.
     */
    public void readValues(Value[] values)
    {
        int count = Math.min(values.length, fields.size());
        for (int i = 0; i < count; i++)
            if (values[i] != null)
                getField(i).read(values[i]);
    }

    public final void setReference(AbstractNode node)
    {
        reference = node;
    }

    public final AbstractNode getReference()
    {
        return reference;
    }

    /**
     * Whether a time-dependent node runs at a scene time in ms: from startTime (seconds) until
     * stopTime, which counts only when it is later than startTime.
     */
    public static boolean isRunning(long time, double startTime, double stopTime)
    {
        double t = time / 1000.0;
        return t >= startTime && (stopTime <= startTime || t < stopTime);
    }

    public final void traverse(Visitor visitor, int mask, int flags, int level, RenderContext context,
            LinearMap timeMap, boolean option, NodeListener nodeListener, long time,
            GroupingNode target, RenderContext targetContext)
    {
        render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target,
                targetContext);
    }

    /**
     * The node's part of the traversal; subclasses call this first, then report themselves and
     * traverse their children.
     */
    public void render(Visitor visitor, int mask, int flags, int level, RenderContext context,
            LinearMap timeMap, boolean option, NodeListener nodeListener, long time,
            GroupingNode target, RenderContext targetContext)
    {
        if (nodeListener != null)
            listener = nodeListener;
    }
}
