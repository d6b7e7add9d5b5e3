/*
 * Turns pointer drags into a 2D translation. onPress starts a drag when the sensor is enabled,
 * onDrag computes the translation from the movement since the first drag point after the press,
 * and onRelease ends the drag. With autoOffset, the last clamped translation becomes the new
 * offset when the drag ends, so the next drag continues from there. onBegin sets hovering and
 * onEnd clears it, and disabling the sensor mid-drag ends the drag like onRelease, committing the
 * offset first.
 */
package unnamed;

public final class PlaneSensor2D extends InteractiveNode implements EventHandler, SceneObject {
    public final BooleanAttribute autoOffset = new BooleanAttribute(this, 0, 0, 0, null, true);
    public final BooleanAttribute enabled = new BooleanAttribute(this, 1, 1, 1, null, true);
    public final Vector2Attribute maxPosition = new Vector2Attribute(this, 2, 2, 2, null);
    public final Vector2Attribute minPosition = new Vector2Attribute(this, 3, 3, 3, null);
    public final Vector2Attribute offset = new Vector2Attribute(this, 4, 4, 4, null);
    public final BooleanAttribute active = new BooleanAttribute(this, -1, -1, 5, null);
    public final Vector2Attribute trackPoint = new Vector2Attribute(this, -1, -1, 6, null);
    public final Vector2Attribute translation = new Vector2Attribute(this, -1, -1, 7, null);
    private boolean hovering;
    /**
     * Set on press and release so that the next onDrag takes its point as the drag start.
     */
    private boolean resetStart;
    private float startX;
    private float startY;
    /**
     * The last clamped translation, kept only with autoOffset and committed to offset on release
     * or disable.
     */
    private float lastX;
    private float lastY;

    public final void onPress() {
        if (!isEnabled()) {
            return;
        }
        this.resetStart = true;
        this.active.setValue(true);
        this.active.notifyChanged();
    }

    public final void onRelease() {
        isEnabled();
        if (!this.active.getValue()) {
            return;
        }
        if (this.autoOffset.getValue()) {
            this.offset.setValue(this.lastX, this.lastY);
            this.offset.notifyChanged();
        }
        this.active.setValue(false);
        this.active.notifyChanged();
        this.resetStart = true;
    }

    public final boolean handleEvent(int code, Element element) {
        switch (element.getId()) {
            // Case 1 corresponds to enabled, whose ids are all 1 in its declaration.
            case 1:
                // Disabling while a drag is active ends the drag.
                if (!isEnabled() && this.active.getValue()) {
                    if (this.autoOffset.getValue()) {
                        this.offset.setValue(this.lastX, this.lastY);
                        this.offset.notifyChanged();
                    }
                    this.active.setValue(false);
                    this.active.notifyChanged();
                }
                if (super.listener != null) {
                    super.listener.onStart();
                }
                break;
        }
        return true;
    }


    public final boolean isEnabled() {
        return this.enabled.getValue();
    }

    public final void onBegin() {
        if (!isEnabled()) {
            return;
        }
        this.hovering = true;
    }

    public final void onEnd() {
        isEnabled();
        this.hovering = false;
    }

    public final void onDrag(float x, float y, float x1, float y1) {
        isEnabled();
        if (!this.active.getValue() && !this.hovering) {
        }
        if (this.active.getValue()) {
            // Only the first drag event after a press records the start, so dx and dy measure the
            // whole drag.
            if (this.resetStart) {
                this.startX = x;
                this.startY = y;
                this.resetStart = false;
            }
            this.trackPoint.setValue(x, y);
            // With offset (10, 0), start (5, 5) and pointer (8, 9), dx = 3 and dy = 4, so the
            // unclamped translation is (13, 4); a range from min (0, 0) to max (12, 12) clamps it
            // to (12, 4).
            float dx = x - this.startX;
            float dy = y - this.startY;
            float[] base = this.offset.getValue();
            float newX = dx + base[0];
            float newY = dy + base[1];
            float[] max = this.maxPosition.getValue();
            float[] min = this.minPosition.getValue();
            // Clamping applies only when the range is not inverted.
            if (max[0] >= min[0]) {
                if (newX < min[0]) {
                    newX = min[0];
                } else if (newX > max[0]) {
                    newX = max[0];
                }
            }
            if (max[1] >= min[1]) {
                if (newY < min[1]) {
                    newY = min[1];
                } else if (newY > max[1]) {
                    newY = max[1];
                }
            }
            // Without autoOffset, offset stays fixed, so every drag restarts from the same base.
            if (this.autoOffset.getValue()) {
                this.lastX = newX;
                this.lastY = newY;
            }
            this.translation.setValue(newX, newY);
            this.trackPoint.notifyChanged();
            this.translation.notifyChanged();
        }
    }
}
