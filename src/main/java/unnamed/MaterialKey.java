/*
 * Declares the six fields of a texture colour key, with ids 0 to 5 in the same order as
 * MaterialKeyFields.
 */
package unnamed;

/**
 * MaterialKey: a colour key for textures.
 */
public final class MaterialKey extends CompoundNode implements EventHandler, SceneObject {
    public final BooleanAttribute isKeyed = new BooleanAttribute(this, 0, 0, 0, null, true);
    public final BooleanAttribute isRGB = new BooleanAttribute(this, 1, 1, 1, null, true);
    public final ColorAttribute keyColor = new ColorAttribute(this, 2, 2, 2, null, 0f, 0f, 0f);
    public final FloatAttribute lowThreshold = new FloatAttribute(this, 3, 3, 3, null);
    public final FloatAttribute highThreshold = new FloatAttribute(this, 4, 4, 4, null);
    public final FloatAttribute transparency = new FloatAttribute(this, 5, 5, 5, null);

    /**
     * Returns true for any code and element and has no side effects, so a field change triggers no
     * further work here.
     */
    public final boolean handleEvent(int code, Element element) {
        return true;
    }
}
