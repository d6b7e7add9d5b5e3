/*
 * A scene node whose render runs the base SimpleNode render and then traverses every entry of the
 * children sequence in order, casting each entry to AbstractNode. costart starts as true. isActive
 * and activeChild have only an out id, so they are output-only.
 */
package unnamed;

import java.util.Enumeration;

/**
 * TemporalGroup: temporal transforms played together or one after another; its children are
 * traversed.
 */
public final class TemporalGroup extends SimpleNode implements EventHandler, SceneObject {
    /**
     * addedChildren and removedChildren have only an input id (0 and 1), with no def or out id.
     */
    public final SequenceNode addedChildren = new SequenceNode(this, -1, 0, -1, null);
    public final SequenceNode removedChildren = new SequenceNode(this, -1, 1, -1, null);
    public final SequenceNode children = new SequenceNode(this, 0, 2, 0, null);
    public final BooleanAttribute costart = new BooleanAttribute(this, 1, -1, -1, null, true);
    public final BooleanAttribute coend = new BooleanAttribute(this, 2, -1, -1, null);
    public final BooleanAttribute meet = new BooleanAttribute(this, 3, -1, -1, null);
    public final FloatArrayAttribute priority = new FloatArrayAttribute(this, 4, 3, 1, null);
    public final BooleanAttribute isActive = new BooleanAttribute(this, -1, -1, 2, null);
    public final IntAttribute activeChild = new IntAttribute(this, -1, -1, 3, null);

    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    public final void render(Visitor visitor, int mask, int flags, int level, RenderContext context, LinearMap timeMap, boolean option, NodeListener nodeListener, long time, GroupingNode target, RenderContext targetContext) {
        super.render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        // Unlike Switch, each child is traversed directly through traverse, not passed to
        // renderChildren.
        Enumeration e = this.children.getEntries().elements();
        while (e.hasMoreElements()) {
            ((AbstractNode) e.nextElement()).traverse(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        }
    }
}
