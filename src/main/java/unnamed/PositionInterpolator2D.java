/*
 * Turns each interpolated value into a 2D position; setValue ignores arrays shorter than two and
 * drops extra entries.
 */
package unnamed;

/**
 * PositionInterpolator2D.
 */
public final class PositionInterpolator2D extends InterpolatorNode {
    public final Vector2Attribute value_changed = new Vector2Attribute(this, -1, -1, 2, null);

    protected final void setValue(float[] value) {
        if (value.length >= 2) {
            this.value_changed.setValue(value[0], value[1]);
            this.value_changed.notifyChanged();
        }
    }
}
