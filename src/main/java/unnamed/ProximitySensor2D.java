/*
 * Holds a 2D proximity sensor's fields; handleEvent accepts every event and does nothing else, so
 * nothing here sets its changing fields.
 */
package unnamed;

/**
 * ProximitySensor2D. A 2D scene has no moving viewer here, so it never becomes active.
 */
public final class ProximitySensor2D extends SimpleNode implements EventHandler, SceneObject {
    public final Vector2Attribute center = new Vector2Attribute(this, 0, 0, 0, null);
    public final Vector2Attribute size = new Vector2Attribute(this, 1, 1, 1, null);
    public final BooleanAttribute enabled = new BooleanAttribute(this, 2, 2, 2, null, true);
    /**
     * These five carry -1 in their first two index slots and continue the third from 3 to 7.
     */
    public final BooleanAttribute isActive = new BooleanAttribute(this, -1, -1, 3, null);
    public final Vector2Attribute position_changed = new Vector2Attribute(this, -1, -1, 4, null);
    public final FloatAttribute orientation_changed = new FloatAttribute(this, -1, -1, 5, null);
    public final TimeAttribute enterTime = new TimeAttribute(this, -1, -1, 6, null);
    public final TimeAttribute exitTime = new TimeAttribute(this, -1, -1, 7, null);

    public final boolean handleEvent(int code, Element element) {
        return true;
    }
}
