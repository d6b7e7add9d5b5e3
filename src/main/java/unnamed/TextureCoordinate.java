package unnamed;

/**
 * TextureCoordinate: a list of points for the geometry nodes.
 */
public final class TextureCoordinate extends CompoundNode implements EventHandler, SceneObject {
    public final FloatArrayAttribute point = new FloatArrayAttribute(this, 0, 0, 0, null);

    public final boolean handleEvent(int code, Element element) {
        return true;
    }
}
