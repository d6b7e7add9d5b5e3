/*
 * Turns pointer callbacks into TouchSensor events. onBegin and onEnd set isOver, onPress and
 * onRelease set isActive, and a release while both are true sends touchTime. Each render stores
 * the traversal time in now, which onRelease converts from ms to seconds. touchTime is therefore
 * the time of the last render before the release.
 */
package unnamed;

/**
 * TouchSensor: reports the pointer over, pressed on and released on the other children of its
 * group (isOver, isActive, hitPoint_changed, touchTime).
 */
public final class TouchSensor extends InteractiveNode implements EventHandler, SceneObject {
    public final BooleanAttribute enabled = new BooleanAttribute(this, 0, 0, 0, null, true);
    public final Vector3Attribute hitNormal_changed = new Vector3Attribute(this, -1, -1, 1, null);
    public final Vector3Attribute hitPoint_changed = new Vector3Attribute(this, -1, -1, 2, null);
    public final Vector2Attribute hitTexCoord_changed = new Vector2Attribute(this, -1, -1, 3, null);
    public final BooleanAttribute isActive = new BooleanAttribute(this, -1, -1, 4, null);
    public final BooleanAttribute isOver = new BooleanAttribute(this, -1, -1, 5, null);
    public final TimeAttribute touchTime = new TimeAttribute(this, -1, -1, 6, null);
    private long now;

    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    public final boolean isEnabled() {
        return this.enabled.getValue();
    }

    /**
     * Sending only on a change keeps repeated presses or hovers from sending duplicate events.
     */
    private void set(BooleanAttribute field, boolean value) {
        if (field.getValue() != value) {
            field.setValue(value);
            field.notifyChanged();
        }
    }

    public final void onPress() {
        set(this.isActive, true);
    }

    /** A release over the sensor's geometry after a press is a touch. */
    public final void onRelease() {
        // The check runs before isActive is cleared. A release off the geometry, or one without a
        // press, only clears isActive.
        if (this.isActive.getValue() && this.isOver.getValue()) {
            this.touchTime.setValue(this.now / 1000.0);
            this.touchTime.notifyChanged();
        }
        set(this.isActive, false);
    }

    public final void onDrag(float x, float y, float x1, float y1) {
        // Only the first point is used, with z set to 0, and hitPoint_changed is sent on every
        // drag.
        this.hitPoint_changed.setValue(x, y, 0f);
        this.hitPoint_changed.notifyChanged();
    }

    public final void onBegin() {
        set(this.isOver, true);
    }

    public final void onEnd() {
        set(this.isOver, false);
    }

    public final void render(Visitor visitor, int mask, int flags, int level, RenderContext context, LinearMap timeMap, boolean option, NodeListener nodeListener, long time, GroupingNode target, RenderContext targetContext) {
        super.render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        // Stored after the base render; this is the time onRelease reports.
        this.now = time;
    }
}
