/*
 * Holds the four fields of a 2D material and gives callers its outline settings as a
 * LineProperties node. Every event is reported as handled.
 */
package unnamed;

/**
 * Material2D: colour, filling, outline and transparency of a 2D shape.
 */
public final class Material2D extends CompoundNode implements EventHandler, SceneObject {
    public final ColorAttribute emissiveColor = new ColorAttribute(this, 0, 0, 0, null, 0.8f, 0.8f, 0.8f);
    public final BooleanAttribute filled = new BooleanAttribute(this, 1, 1, 1, null);
    public final ValueNode lineProps = new ValueNode(this, 2, 2, 2, null);
    public final FloatAttribute transparency = new FloatAttribute(this, 3, 3, 3, null);

    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    /**
     * Any child that is not a LineProperties, including none, yields null, so callers must check
     * before calling getStroke.
     */
    public final LineProperties getLineProperties() {
        SceneNode l = this.lineProps.getChild();
        return l instanceof LineProperties ? (LineProperties) l : null;
    }
}
