package unnamed;

/**
 * Color: a list of colors for the geometry nodes.
 */
public final class Color extends CompoundNode implements EventHandler, SceneObject {
    public final FloatArrayAttribute color = new FloatArrayAttribute(this, 0, 0, 0, null);

    public final boolean handleEvent(int code, Element element) {
        return true;
    }
}
