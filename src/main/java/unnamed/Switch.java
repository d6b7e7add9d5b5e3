/*
 * A grouping node that draws at most one of its children. render first runs the base traversal,
 * then passes renderChildren an enumeration holding only the entry at index whichChoice.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Switch: only the choice whichChoice (none when out of range) is drawn.
 */
public final class Switch extends GroupingNode implements EventHandler, SceneObject {
    public final ChildrenAttribute choice = new ChildrenAttribute(this, 0, 0, 0, null);
    /**
     * The default of -1 selects no child.
     */
    public final IntAttribute whichChoice = new IntAttribute(this, 1, 1, 1, null, -1);

    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    public final Enumeration childEnumeration() {
        return this.choice.getEntries().elements();
    }

    public final void addChild(int mode, int position, AbstractNode node) {
        // The node's parent is set to the choice field, not to the Switch itself.
        node.setParent(this.choice);
        this.choice.insertEntry(mode, position, (DrawableChild) node);
    }

    public final void render(Visitor visitor, int mask, int flags, int level, RenderContext context, LinearMap timeMap, boolean option, NodeListener nodeListener, long time, GroupingNode target, RenderContext targetContext) {
        super.render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        Vector shown = new Vector();
        int which = this.whichChoice.getValue();
        // A negative or past-the-end index leaves shown empty, so nothing is drawn. With three
        // entries (indices 0 to 2), a whichChoice of 3 draws none of them.
        if (which >= 0 && which < this.choice.getEntries().size()) {
            shown.addElement(this.choice.getEntries().elementAt(which));
        }
        renderChildren(shown.elements(), visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
    }
}
