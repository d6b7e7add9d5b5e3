/*
 * Holds the AudioSource fields as attributes bound to this node, takes its object id from the url
 * attribute, and stores a sink object for other code to set and read. Rendering runs the compound
 * node's own pass and then may also report this node to the visitor.
 */
package unnamed;

/**
 * AudioSource: the sound of an audio object, running from startTime until stopTime. Reported
 * to the visitor under mask bit 16 so that the scene manager binds it to its audio stream.
 */
public final class AudioSource extends CompoundNode implements EventHandler, SceneObject, MediaNode {
    public final SequenceNode addedChildren = new SequenceNode(this, -1, 0, -1, null);
    public final SequenceNode removedChildren = new SequenceNode(this, -1, 1, -1, null);
    public final SequenceNode children = new SequenceNode(this, 0, 2, 0, null);
    public final ListAttribute url = new ListAttribute(this, 1, 3, 1, null);
    public final FloatAttribute pitch = new FloatAttribute(this, 2, 4, 2, null, 1f);
    public final FloatAttribute speed = new FloatAttribute(this, 3, 5, 3, null, 1f);
    public final TimeAttribute startTime = new TimeAttribute(this, 4, 6, 4, null);
    public final TimeAttribute stopTime = new TimeAttribute(this, 5, 7, 5, null);
    /**
     * numChan and phaseGroup take -1 as their second and third arguments, unlike the attributes
     * above them.
     */
    public final IntAttribute numChan = new IntAttribute(this, 6, -1, -1, null, 1);
    public final IntListAttribute phaseGroup = new IntListAttribute(this, 7, -1, -1, null);
    private Object sink;

    /**
     * Every event is accepted, and nothing is done with it.
     */
    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    public final int getObjectId() {
        return this.url.getObjectId();
    }

    /**
     * The sink is only stored here and handed back by getSink.
     */
    public final void setSink(Object sink) {
        this.sink = sink;
    }

    public final Object getSink() {
        return this.sink;
    }

    public final void render(Visitor visitor, int mask, int flags, int level, RenderContext context, LinearMap timeMap, boolean option, NodeListener nodeListener, long time, GroupingNode target, RenderContext targetContext) {
        // The superclass renders first; the node then reports itself only if the mask has MEDIA,
        // passing MEDIA alone as the mask.
        super.render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        if ((mask & MEDIA) != 0) {
            visitor.visit(this, MEDIA, level, context, timeMap, option, target, targetContext);
        }
    }
}
