package unnamed;

import java.util.Enumeration;

/**
 * Base of the grouping nodes and of Anchor. When the traversal picks (flag 64), the nearest
 * such node that takes pointer events is passed on as the target; the compositor hands it the
 * pointer events through pointer().
 */
public abstract class GroupingNode extends SceneNode implements DrawableNode
{
    public static final int PRESS = 0;
    public static final int RELEASE = 1;
    public static final int DRAG = 2;
    public static final int ENTER = 3;
    public static final int EXIT = 4;

    public abstract Enumeration childEnumeration();

    /** NodeInsertion: mode 0 at position, 2 at the front, 3 at the end. */
    public abstract void addChild(int mode, int position, AbstractNode node);

    /** Hands a link to the player through the listener of the traversal. */
    public void openLink(LinkRequest request)
    {
        if (listener instanceof SyncSink)
            ((SyncSink) listener).handleLink(request);
    }

    /**
     * A pointer event over this node's children, at x, y in its local coordinates (px, py in
     * image pixels): to this node if it takes pointer events itself, and to each enabled
     * pointing sensor among its children.
     */
    public void pointer(int event, float x, float y, float px, float py)
    {
        if (this instanceof Interactive)
            dispatch((Interactive) this, event, x, y, px, py);
        Enumeration e = childEnumeration();
        while (e.hasMoreElements()) {
            SceneNode child = ((AbstractNode) e.nextElement()).getChild();
            if (child instanceof InteractiveNode && ((InteractiveNode) child).isEnabled())
                dispatch((Interactive) child, event, x, y, px, py);
        }
    }

    /**
     * The traversal of a grouping node's children: when picking, this node becomes the target if
     * one of them is an enabled pointing sensor.
     */
    protected final void renderChildren(Enumeration children, Visitor visitor, int mask,
            int flags, int level, RenderContext context, LinearMap timeMap, boolean option,
            NodeListener nodeListener, long time, GroupingNode target, RenderContext targetContext)
    {
        java.util.Vector list = new java.util.Vector();
        while (children.hasMoreElements())
            list.addElement(children.nextElement());
        if ((flags & PICK) != 0)
            for (int i = 0; i < list.size(); i++) {
                SceneNode child = ((AbstractNode) list.elementAt(i)).getChild();
                if (child instanceof InteractiveNode && ((InteractiveNode) child).isEnabled()) {
                    target = this;
                    targetContext = context;
                }
            }
        for (int i = 0; i < list.size(); i++)
            ((AbstractNode) list.elementAt(i)).traverse(visitor, mask, flags, level, context,
                    timeMap, option, nodeListener, time, target, targetContext);
    }

    private static void dispatch(Interactive target, int event, float x, float y, float px,
            float py)
    {
        switch (event) {
            case PRESS:
                target.onDrag(x, y, px, py);
                target.onPress();
                target.onDrag(x, y, px, py);
                break;
            case RELEASE:
                target.onRelease();
                break;
            case DRAG:
                target.onDrag(x, y, px, py);
                break;
            case ENTER:
                target.onBegin();
                break;
            case EXIT:
                target.onEnd();
                break;
        }
    }
}
