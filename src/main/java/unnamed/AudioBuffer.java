/*
 * Scene node for an AudioBuffer: it stores the loop, pitch, timing and channel fields and reacts
 * to no event. On render it passes the traversal to each entry of its children sequence after the
 * base class has run.
 */
package unnamed;

import java.util.Enumeration;

/**
 * AudioBuffer: holds the sound of its children; they are traversed so that their sources are
 * bound.
 */
public final class AudioBuffer extends CompoundNode implements EventHandler, SceneObject {
    public final BooleanAttribute loop = new BooleanAttribute(this, 0, 0, 0, null);
    public final FloatAttribute pitch = new FloatAttribute(this, 1, 1, 1, null, 1f);
    public final TimeAttribute startTime = new TimeAttribute(this, 2, 2, 2, null);
    public final TimeAttribute stopTime = new TimeAttribute(this, 3, 3, 3, null);
    public final SequenceNode children = new SequenceNode(this, 4, 4, 4, null);
    /**
     * The defaults given here, pitch 1 and numChan 1, match AudioBufferFields, whose ten values
     * follow the same order as the fourth constructor argument, 0 to 9.
     */
    public final IntAttribute numChan = new IntAttribute(this, 5, 5, 5, null, 1);
    public final IntListAttribute phaseGroup = new IntListAttribute(this, 6, 6, 6, null);
    public final FloatAttribute length = new FloatAttribute(this, 7, 7, 7, null);
    public final TimeAttribute duration_changed = new TimeAttribute(this, -1, -1, 8, null);
    public final BooleanAttribute isActive = new BooleanAttribute(this, -1, -1, 9, null);

    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    public final void render(Visitor visitor, int mask, int flags, int level, RenderContext context, LinearMap timeMap, boolean option, NodeListener nodeListener, long time, GroupingNode target, RenderContext targetContext) {
        super.render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        // Children are visited in sequence order; an empty sequence leaves only the base render.
        Enumeration e = this.children.getEntries().elements();
        while (e.hasMoreElements()) {
            ((AbstractNode) e.nextElement()).traverse(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        }
    }
}
