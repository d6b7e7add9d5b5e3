/*
 * A grouping node whose children carry timing fields: url, startTime, speed, scalability and the
 * stretch and shrink modes. Its render runs the base GroupingNode render and then draws every
 * child through renderChildren. addChild parents a node to the children field and then inserts it
 * by mode and position.
 */
package unnamed;

import java.util.Enumeration;

/**
 * TemporalTransform: children on a time line of their own (url, startTime, speed...); drawn
 * like a Group.
 */
public final class TemporalTransform extends GroupingNode implements EventHandler, SceneObject {
    /**
     * addedChildren and removedChildren take only an input id, so they can only be sent to.
     */
    public final ChildrenAttribute addedChildren = new ChildrenAttribute(this, -1, 0, -1, null);
    public final ChildrenAttribute removedChildren = new ChildrenAttribute(this, -1, 1, -1, null);
    public final ChildrenAttribute children = new ChildrenAttribute(this, 0, 2, 0, null);
    public final ListAttribute url = new ListAttribute(this, 1, 3, 1, null);
    public final TimeAttribute startTime = new TimeAttribute(this, 2, 4, 2, null, -1.0d);
    public final TimeAttribute optimalDuration = new TimeAttribute(this, 3, 5, 3, null, -1.0d);
    public final BooleanAttribute active = new BooleanAttribute(this, 4, 6, 4, null);
    public final FloatAttribute speed = new FloatAttribute(this, 5, 7, 5, null, 1f);
    public final Vector2Attribute scalability = new Vector2Attribute(this, 6, 8, 6, null, 1f, 1f);
    public final IntListAttribute stretchMode = new IntListAttribute(this, 7, 9, 7, null);
    public final IntListAttribute shrinkMode = new IntListAttribute(this, 8, 10, 8, null);
    public final TimeAttribute maxDelay = new TimeAttribute(this, 9, 11, 9, null);
    /**
     * actualDuration has only an out id, so it is an output-only event.
     */
    public final TimeAttribute actualDuration = new TimeAttribute(this, -1, -1, 10, null);

    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    public final Enumeration childEnumeration() {
        return this.children.getEntries().elements();
    }

    public final void addChild(int mode, int position, AbstractNode node) {
        node.setParent(this.children);
        // The cast requires a DrawableChild; any other AbstractNode throws ClassCastException
        // after its parent has already been set.
        this.children.insertEntry(mode, position, (DrawableChild) node);
    }

    public final void render(Visitor visitor, int mask, int flags, int level, RenderContext context, LinearMap timeMap, boolean option, NodeListener nodeListener, long time, GroupingNode target, RenderContext targetContext) {
        super.render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        // childEnumeration walks the same children entries that addChild fills.
        renderChildren(childEnumeration(), visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
    }
}
