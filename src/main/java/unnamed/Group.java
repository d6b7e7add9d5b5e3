/*
 * A grouping scene node that keeps its children in one ChildrenAttribute. An insertion sets the
 * child's parent before storing it. Rendering runs the base render first and then traverses the
 * children in list order, passing the pick target along.
 */
package unnamed;

import java.util.Enumeration;

/**
 * Group: children drawn in list order.
 */
public final class Group extends GroupingNode implements EventHandler, SceneObject, LinkTarget {
    public final ChildrenAttribute addedChildren = new ChildrenAttribute(this, -1, 0, -1, null);
    public final ChildrenAttribute removedChildren = new ChildrenAttribute(this, -1, 1, -1, null);
    public final ChildrenAttribute children = new ChildrenAttribute(this, 0, 2, 0, null);

    /**
     * Reports every event as handled, whatever its code or element.
     */
    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    public final Enumeration childEnumeration() {
        return this.children.getEntries().elements();
    }

    /**
     * mode and position go to insertEntry unchanged. The parent link is set first, and the cast
     * requires node to be a DrawableChild.
     */
    public final void addChild(int mode, int position, AbstractNode node) {
        node.setParent(this.children);
        this.children.insertEntry(mode, position, (DrawableChild) node);
    }

    public final void render(Visitor visitor, int mask, int flags, int level, RenderContext context, LinearMap timeMap, boolean option, NodeListener nodeListener, long time, GroupingNode target, RenderContext targetContext) {
        super.render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        // Children are traversed after this node's own render. renderChildren may replace the
        // caller's target and context with this group while picking.
        renderChildren(childEnumeration(), visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
    }
}
