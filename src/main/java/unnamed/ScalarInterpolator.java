/*
 * Publishes a scalar result: setValue copies the array's first element into value_changed, then
 * notifies its listeners.
 */
package unnamed;

/**
 * ScalarInterpolator.
 */
public final class ScalarInterpolator extends InterpolatorNode {
    public final FloatAttribute value_changed = new FloatAttribute(this, -1, -1, 2, null);

    protected final void setValue(float[] value) {
        this.value_changed.setValue(value[0]);
        this.value_changed.notifyChanged();
    }
}
