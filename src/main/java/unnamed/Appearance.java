/*
 * Scene node holding a Shape's material and texture in ValueNode fields. getMaterial and
 * getTextureImage read them back and return null when a child is missing or of another type, and
 * render passes the traversal on to both.
 */
package unnamed;

import java.awt.Image;

/**
 * Appearance: the material and texture of a Shape.
 */
public final class Appearance extends CompoundNode implements EventHandler, SceneObject {
    public final ValueNode material = new ValueNode(this, 0, 0, 0, null);
    public final ValueNode texture = new ValueNode(this, 1, 1, 1, null);
    public final ValueNode textureTransform = new ValueNode(this, 2, 2, 2, null);

    /**
     * Events are ignored but reported as handled.
     */
    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    public final Material2D getMaterial() {
        SceneNode m = this.material.getChild();
        return m instanceof Material2D ? (Material2D) m : null;
    }

    public final Image getTextureImage() {
        SceneNode t = this.texture.getChild();
        if (t instanceof TextureNode) {
            return ((TextureNode) t).getImage();
        }
        return null;
    }

    /** The texture is traversed so that it is reported as a media node. */
    public final void render(Visitor visitor, int mask, int flags, int level, RenderContext context, LinearMap timeMap, boolean option, NodeListener nodeListener, long time, GroupingNode target, RenderContext targetContext) {
        // The base class renders first. Only material and texture are traversed after it;
        // textureTransform is not.
        super.render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        this.material.traverse(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        this.texture.traverse(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
    }
}
