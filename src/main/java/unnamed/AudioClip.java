/*
 * Scene node for a sound clip. getObjectId takes the stream from url, setSink and getSink keep
 * whatever sink object they are given, and render keeps the isActive output in step with the
 * current time before reporting the node as media.
 */
package unnamed;

/**
 * AudioClip: a sound from url, running from startTime until stopTime. Reported to the visitor
 * under mask bit 16 so that the scene manager binds it to its audio stream.
 */
public final class AudioClip extends CompoundNode implements EventHandler, SceneObject, MediaNode {
    public final TextAttribute description = new TextAttribute(this, 0, 0, 0, null);
    public final BooleanAttribute loop = new BooleanAttribute(this, 1, 1, 1, null);
    public final FloatAttribute pitch = new FloatAttribute(this, 2, 2, 2, null, 1f);
    public final TimeAttribute startTime = new TimeAttribute(this, 3, 3, 3, null);
    public final TimeAttribute stopTime = new TimeAttribute(this, 4, 4, 4, null);
    public final ListAttribute url = new ListAttribute(this, 5, 5, 5, null);
    public final TimeAttribute duration_changed = new TimeAttribute(this, -1, -1, 6, null);
    public final BooleanAttribute isActive = new BooleanAttribute(this, -1, -1, 7, null);
    /**
     * Held as a plain Object, stored and returned unchanged.
     */
    private Object sink;

    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    public final int getObjectId() {
        return this.url.getObjectId();
    }

    public final void setSink(Object sink) {
        this.sink = sink;
    }

    public final Object getSink() {
        return this.sink;
    }

    /**
     * Depends only on the time and the startTime and stopTime fields; loop and pitch play no part
     * here.
     */
    public final boolean isActive(long time) {
        return isRunning(time, this.startTime.getValue(), this.stopTime.getValue());
    }

    public final void render(Visitor visitor, int mask, int flags, int level, RenderContext context, LinearMap timeMap, boolean option, NodeListener nodeListener, long time, GroupingNode target, RenderContext targetContext) {
        super.render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        boolean active = isActive(time);
        // The field is written and notified only when the state flips, so listeners see one change
        // per transition, not one per frame.
        if (active != this.isActive.getValue()) {
            this.isActive.setValue(active);
            this.isActive.notifyChanged();
        }
        // This runs after the isActive update, so the visitor sees the current state.
        if ((mask & MEDIA) != 0) {
            visitor.visit(this, MEDIA, level, context, timeMap, option, target, targetContext);
        }
    }
}
