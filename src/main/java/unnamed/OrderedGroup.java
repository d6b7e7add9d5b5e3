/*
 * Groups child nodes and draws them in the order set by the order field's keys instead of their
 * list order. handleEvent invalidates the cached ordering on every field event, and render
 * rebuilds it lazily, reusing sortedIndices until the next event, then traverses each child
 * through its DrawableChild holder. When picking, the node makes itself the target passed to its
 * children if any child is an enabled InteractiveNode.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class OrderedGroup extends GroupingNode implements EventHandler, SceneObject, LinkTarget {
    public final ChildrenAttribute addedChildren = new ChildrenAttribute(this, -1, 0, -1, null);
    public final ChildrenAttribute removedChildren = new ChildrenAttribute(this, -1, 1, -1, null);
    public final ChildrenAttribute children = new ChildrenAttribute(this, 0, 2, 0, null);
    public final FloatArrayAttribute order = new FloatArrayAttribute(this, 1, 3, 1, null);
    /**
     * True while sortedIndices matches the current keys; handleEvent clears it and render sets it
     * after sorting.
     */
    private boolean sorted;
    private int[] sortedIndices;

    public final boolean handleEvent(int code, Element element) {
        // Any field event resets the flag, whichever element it comes from, so the next render
        // rebuilds sortedIndices.
        this.sorted = false;
        switch (element.getId()) {
            default:
                if (super.listener != null) {
                    super.listener.onHover(this);
                }
                return true;
        }
    }

    public final Enumeration childEnumeration() {
        return this.children.getEntries().elements();
    }

    /**
     * The parent is set to the children field before insertion; mode and position go to
     * insertEntry unchanged.
     */
    public final void addChild(int mode, int position, AbstractNode node) {
        node.setParent(this.children);
        this.children.insertEntry(mode, position, (DrawableChild) node);
    }

    // Selection sort over a copy of the keys; returns the original indices in ascending key order.
    private final int[] sortIndices(float[] keys) {
        // For keys {2, 0, 1} the passes give values {0, 1, 2} and indices {1, 2, 0}, so the child
        // at index 1 is drawn first.
        int[] indices = new int[keys.length];
        float[] values = new float[keys.length];
        for (int i = 0; i < keys.length; i++) {
            indices[i] = i;
            values[i] = keys[i];
        }
        for (int i = 0; i < values.length; i++) {
            int index = indices[i];
            float value = values[i];
            for (int j = i; j < values.length; j++) {
                if (values[j] < value) {
                    values[i] = values[j];
                    values[j] = value;
                    value = values[i];
                    indices[i] = indices[j];
                    indices[j] = index;
                    index = indices[i];
                }
            }
        }
        return indices;
    }

    public final void render(Visitor visitor, int mask, int flags, int level, RenderContext context, LinearMap timeMap, boolean option, NodeListener nodeListener, long time, GroupingNode target, RenderContext targetContext) {
        super.render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        // With flag bit 64 set, this node becomes the target if at least one child is an enabled
        // InteractiveNode.
        if ((flags & PICK) != 0) {
            Enumeration selectingEnum = childEnumeration();
            while (selectingEnum.hasMoreElements()) {
                SceneNode child = ((DrawableChild) selectingEnum.nextElement()).getChild();
                if ((child instanceof InteractiveNode) && ((InteractiveNode) child).isEnabled()) {
                    // Reassigning the parameters makes every child's traverse below receive this
                    // node and its context as target; later matches set the same values, so the
                    // loop need not stop early.
                    target = this;
                    targetContext = context;
                }
            }
        }
        float[] keys = this.order.getValues();
        // An empty order field or a set flag bit 32 falls through to plain list order.
        if (keys.length != 0 && (32 & flags) == 0) {
            Vector entries = this.children.getEntries();
            float[] padded;
            int count;
            if (!this.sorted) {
                padded = keys;
                // Keys are fitted to the child count: extra keys are dropped and missing ones
                // padded. For keys {3, 1} and four children, padded becomes {3, 1, 3.0001,
                // 3.0001}, giving the draw order 1, 0, 2, 3.
                if (keys.length != entries.size()) {
                    padded = new float[entries.size()];
                    for (count = 0; count < keys.length && count < padded.length; count++) {
                        padded[count] = keys[count];
                    }
                    // Children without a key are placed after all keyed ones.
                    if (count < padded.length) {
                        float max = keys[0];
                        for (int j = 0; j < keys.length; j++) {
                            if (keys[j] > max) {
                                max = keys[j];
                            }
                        }
                        float fill = (float) (((double) max) + 1.0E-4d);
                        while (count < padded.length) {
                            padded[count++] = fill;
                        }
                    }
                }
                // The result is cached, and later renders reuse it until an event clears sorted.
                this.sortedIndices = sortIndices(padded);
                this.sorted = true;
            }
            for (int i = 0; i < entries.size(); i++) {
                ((DrawableChild) entries.elementAt(this.sortedIndices[i])).traverse(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
            }
        } else {
            Enumeration selectingEnum = childEnumeration();
            while (selectingEnum.hasMoreElements()) {
                ((DrawableChild) selectingEnum.nextElement()).traverse(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
            }
        }
    }
}
