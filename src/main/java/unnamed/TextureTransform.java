/*
 * A scene node holding a 2D texture transform: center, rotation, scale and translation. Only scale
 * is given an explicit start value, 1,1, and handleEvent returns true for any event.
 */
package unnamed;

/**
 * TextureTransform.
 */
public final class TextureTransform extends CompoundNode implements EventHandler, SceneObject {
    public final Vector2Attribute center = new Vector2Attribute(this, 0, 0, 0, null);
    public final FloatAttribute rotation = new FloatAttribute(this, 1, 1, 1, null);
    public final Vector2Attribute scale = new Vector2Attribute(this, 2, 2, 2, null, 1f, 1f);
    public final Vector2Attribute translation = new Vector2Attribute(this, 3, 3, 3, null);

    public final boolean handleEvent(int code, Element element) {
        return true;
    }
}
