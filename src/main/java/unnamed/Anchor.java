/*
 * Anchor is a grouping node that opens a link when it is activated. A press takes the first entry
 * of url as a LinkRequest and passes it to openLink; handleEvent triggers that press only for
 * element id 6, which is the second number given to activate, and only while activate is true.
 * During render, a pick pass makes this anchor the target handed to every child, so a hit on any
 * child below resolves to the nearest enclosing anchor.
 */
package unnamed;

import java.util.Enumeration;

public final class Anchor extends GroupingNode implements EventHandler, SceneObject, Interactive {
    public final ChildrenAttribute addedChildren = new ChildrenAttribute(this, -1, 0, -1, null);
    public final ChildrenAttribute removedChildren = new ChildrenAttribute(this, -1, 1, -1, null);
    public final ChildrenAttribute children = new ChildrenAttribute(this, 0, 2, 0, null);
    public final TextAttribute description = new TextAttribute(this, 1, 3, 1, null);
    public final StringListAttribute parameter = new StringListAttribute(this, 2, 4, 2, null);
    public final ListAttribute url = new ListAttribute(this, 3, 5, 3, null);
    public final BooleanAttribute activate = new BooleanAttribute(this, -1, 6, -1, null);

    public final void onPress() {
        // Only the first url entry is used: an empty list opens nothing, and an entry that is not
        // a LinkRequest makes the cast throw.
        LinkRequest request = this.url.getItems().isEmpty() ? null : (LinkRequest) this.url.getItems().firstElement();
        if (request != null) {
            openLink(request);
        }
    }


    public final void onRelease() {
    }


    /**
     * Only an event from element id 6 acts, and it opens a link only while activate is true.
     * Every event is reported as handled.
     */
    public final boolean handleEvent(int code, Element element) {
        switch (element.getId()) {
            case 6:
                if (this.activate.getValue()) {
                    onPress();
                }
                break;
        }
        return true;
    }

    public final Enumeration childEnumeration() {
        return this.children.getEntries().elements();
    }

    /**
     * The parent is set before insertion. The node must be a DrawableChild or the cast throws.
     */
    public final void addChild(int mode, int position, AbstractNode node) {
        node.setParent(this.children);
        this.children.insertEntry(mode, position, (DrawableChild) node);
    }

    public final void onDrag(float x, float y, float x1, float y1) {
    }


    public final boolean isEnabled() {
        return true;
    }

    public final void onBegin() {
    }

    public final void onEnd() {
    }

    public final void render(Visitor visitor, int mask, int flags, int level, RenderContext context, LinearMap timeMap, boolean option, NodeListener nodeListener, long time, GroupingNode target, RenderContext targetContext) {
        super.render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        // When the pick flag is set, the target is replaced before the children are traversed, so
        // an inner anchor overrides any outer one for its own subtree.
        if ((flags & PICK) != 0) {
            target = this;
            targetContext = context;
        }
        // The anchor reports itself to the visitor only when the caller asks for mask bit 2048.
        if ((mask & 2048) != 0) {
            visitor.visit(this, 2048, level, context, timeMap, option, target, targetContext);
        }
        // The children are traversed after the anchor's own visit, in entry order, and each
        // receives the possibly replaced target and context.
        Enumeration selectingEnum = childEnumeration();
        while (selectingEnum.hasMoreElements()) {
            ((AbstractNode) selectingEnum.nextElement()).traverse(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        }
    }

}
