/*
 * Colour interpolator output: setValue takes the first three components, ignores shorter arrays,
 * then calls notifyChanged on value_changed.
 */
package unnamed;

/**
 * ColorInterpolator.
 */
public final class ColorInterpolator extends InterpolatorNode {
    public final ColorAttribute value_changed = new ColorAttribute(this, -1, -1, 2, null, 0f, 0f, 0f);

    protected final void setValue(float[] value) {
        if (value.length >= 3) {
            this.value_changed.setValue(value[0], value[1], value[2]);
            this.value_changed.notifyChanged();
        }
    }
}
