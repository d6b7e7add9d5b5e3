package unnamed;

/**
 * CoordinateInterpolator2D: each keyValue is a whole list of points.
 */
public final class CoordinateInterpolator2D extends InterpolatorNode {
    public final FloatArrayAttribute value_changed = new FloatArrayAttribute(this, -1, -1, 2, null);

    protected final void setValue(float[] value) {
        this.value_changed.setValues(value);
        this.value_changed.notifyChanged();
    }
}
