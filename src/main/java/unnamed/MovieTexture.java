/*
 * Holds a movie texture's attributes and, on each render pass, works out whether the texture is
 * running at the render time, reporting each change of that through isActive.
 */
package unnamed;

/**
 * MovieTexture: the pictures of a video object, running from startTime until stopTime.
 */
public final class MovieTexture extends TextureNode implements EventHandler, SceneObject {
    public final BooleanAttribute loop = new BooleanAttribute(this, 0, 0, 0, null);
    public final FloatAttribute speed = new FloatAttribute(this, 1, 1, 1, null, 1f);
    public final TimeAttribute startTime = new TimeAttribute(this, 2, 2, 2, null);
    public final TimeAttribute stopTime = new TimeAttribute(this, 3, 3, 3, null);
    public final ListAttribute url = new ListAttribute(this, 4, 4, 4, null);
    /**
     * repeatS and repeatT default to true and have -1 as their last two index arguments, unlike
     * the attributes above them.
     */
    public final BooleanAttribute repeatS = new BooleanAttribute(this, 5, -1, -1, null, true);
    public final BooleanAttribute repeatT = new BooleanAttribute(this, 6, -1, -1, null, true);
    public final TimeAttribute duration_changed = new TimeAttribute(this, -1, -1, 5, null);
    public final BooleanAttribute isActive = new BooleanAttribute(this, -1, -1, 6, null);

    protected final ListAttribute url() {
        return this.url;
    }

    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    /**
     * Passes the current startTime and stopTime values to the inherited isRunning, so a change to
     * either counts on the next call.
     */
    public final boolean isActive(long time) {
        return isRunning(time, this.startTime.getValue(), this.stopTime.getValue());
    }

    public final void render(Visitor visitor, int mask, int flags, int level, RenderContext context, LinearMap timeMap, boolean option, NodeListener nodeListener, long time, GroupingNode target, RenderContext targetContext) {
        super.render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        boolean active = isActive(time);
        // isActive is set and notified only when the result differs from its stored value, so
        // listeners hear each transition once, not every render.
        if (active != this.isActive.getValue()) {
            this.isActive.setValue(active);
            this.isActive.notifyChanged();
        }
    }
}
