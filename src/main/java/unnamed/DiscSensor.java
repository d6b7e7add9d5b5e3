/*
 * Pointer sensor that turns drags into an angle: onPress raises isActive, each onDrag compares the
 * pointer's angle about the coordinate origin with its angle at the first drag, and onRelease
 * drops isActive and, with autoOffset, stores the last angle as the new offset. Drags and releases
 * do nothing while isActive is false, so a press must come first.
 */
package unnamed;

/**
 * DiscSensor: dragging turns about the origin of the sensor's group; rotation_changed is the
 * offset plus the angle turned since the press, kept between minAngle and maxAngle when
 * minAngle is not above maxAngle.
 */
public final class DiscSensor extends InteractiveNode implements EventHandler, SceneObject {
    public final BooleanAttribute autoOffset = new BooleanAttribute(this, 0, 0, 0, null, true);
    public final BooleanAttribute enabled = new BooleanAttribute(this, 1, 1, 1, null, true);
    /**
     * The default -1 against minAngle's 0 puts min above max, so rotations are not clamped until
     * both are set.
     */
    public final FloatAttribute maxAngle = new FloatAttribute(this, 2, 2, 2, null, -1f);
    public final FloatAttribute minAngle = new FloatAttribute(this, 3, 3, 3, null);
    public final FloatAttribute offset = new FloatAttribute(this, 4, 4, 4, null);
    public final BooleanAttribute isActive = new BooleanAttribute(this, -1, -1, 5, null);
    public final FloatAttribute rotation_changed = new FloatAttribute(this, -1, -1, 6, null);
    public final Vector2Attribute trackPoint_changed = new Vector2Attribute(this, -1, -1, 7, null);
    /**
     * resetStart makes the next drag record startAngle; last keeps the latest rotation for
     * onRelease.
     */
    private boolean resetStart;
    private double startAngle;
    private float last;

    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    public final boolean isEnabled() {
        return this.enabled.getValue();
    }

    public final void onPress() {
        if (!isEnabled()) {
            return;
        }
        this.resetStart = true;
        // Seeding last with offset means a release without any drag writes back the unchanged
        // offset.
        this.last = this.offset.getValue();
        this.isActive.setValue(true);
        this.isActive.notifyChanged();
    }

    public final void onRelease() {
        if (!this.isActive.getValue()) {
            return;
        }
        if (this.autoOffset.getValue()) {
            this.offset.setValue(this.last);
            this.offset.notifyChanged();
        }
        this.isActive.setValue(false);
        this.isActive.notifyChanged();
    }

    public final void onDrag(float x, float y, float x1, float y1) {
        if (!this.isActive.getValue()) {
            return;
        }
        double angle = Math.atan2(y, x);
        if (this.resetStart) {
            this.startAngle = angle;
            this.resetStart = false;
        }
        // Example: offset 0.5, first drag at (0, 1) gives startAngle about 1.571, a drag at (-1,
        // 0) gives angle about 3.142, so r is about 2.071; with minAngle 0 and maxAngle 1 it is
        // clamped to 1.
        float r = (float) (this.offset.getValue() + angle - this.startAngle);
        float min = this.minAngle.getValue();
        float max = this.maxAngle.getValue();
        if (min <= max) {
            r = Math.max(min, Math.min(max, r));
        }
        this.last = r;
        // Both values are set before either is notified, so a handler of trackPoint_changed
        // already sees the new rotation.
        this.trackPoint_changed.setValue(x, y);
        this.rotation_changed.setValue(r);
        this.trackPoint_changed.notifyChanged();
        this.rotation_changed.notifyChanged();
    }

    public final void onBegin() {
    }

    public final void onEnd() {
    }
}
