/*
 * A grouping node that draws its children under a 2D transform built from its own fields. render
 * first lets the parent class do its work. It then concatenates getTransform onto the incoming
 * context and renders the children under that result. Children live in the children attribute:
 * addChild inserts into it and childEnumeration walks it. Events are accepted and nothing is done
 * with them.
 */
package unnamed;

import java.awt.geom.AffineTransform;
import java.util.Enumeration;

/**
 * Transform2D: children drawn in a coordinate system moved, rotated and scaled about a centre.
 */
public final class Transform2D extends GroupingNode implements EventHandler, SceneObject {
    /**
     * addedChildren and removedChildren have defId and outId -1 and only an input index. children
     * and the transform fields carry all three indices.
     */
    public final ChildrenAttribute addedChildren = new ChildrenAttribute(this, -1, 0, -1, null);
    public final ChildrenAttribute removedChildren = new ChildrenAttribute(this, -1, 1, -1, null);
    public final ChildrenAttribute children = new ChildrenAttribute(this, 0, 2, 0, null);
    public final Vector2Attribute center = new Vector2Attribute(this, 1, 3, 1, null);
    public final FloatAttribute rotationAngle = new FloatAttribute(this, 2, 4, 2, null);
    /**
     * Scale starts at (1, 1), so an unset node keeps sizes unchanged. The other vectors start at
     * (0, 0).
     */
    public final Vector2Attribute scale = new Vector2Attribute(this, 3, 5, 3, null, 1f, 1f);
    public final FloatAttribute scaleOrientation = new FloatAttribute(this, 4, 6, 4, null);
    public final Vector2Attribute translation = new Vector2Attribute(this, 5, 7, 5, null);

    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    public final Enumeration childEnumeration() {
        return this.children.getEntries().elements();
    }

    public final void addChild(int mode, int position, AbstractNode node) {
        // The node's parent becomes the children attribute, set before the entry is inserted.
        node.setParent(this.children);
        this.children.insertEntry(mode, position, (DrawableChild) node);
    }

    /** T(translation) T(center) R(rotation) R(orientation) S(scale) R(-orientation) T(-center). */
    public final AffineTransform getTransform() {
        float[] c = this.center.getValue();
        float[] t = this.translation.getValue();
        float[] s = this.scale.getValue();
        float o = this.scaleOrientation.getValue();
        // Translation and centre are folded into the first step. With translation (2, 0), centre
        // (1, 1), no rotation and scale (2, 2), the point (1, 1) maps to (3, 1) and the point (2,
        // 1) maps to (5, 1).
        AffineTransform m = AffineTransform.getTranslateInstance(t[0] + c[0], t[1] + c[1]);
        m.rotate(this.rotationAngle.getValue());
        // Rotating by the orientation, scaling, then rotating back applies the scale along axes
        // turned by scaleOrientation instead of along x and y.
        m.rotate(o);
        m.scale(s[0], s[1]);
        m.rotate(-o);
        m.translate(-c[0], -c[1]);
        return m;
    }

    public final void render(Visitor visitor, int mask, int flags, int level, RenderContext context, LinearMap timeMap, boolean option, NodeListener nodeListener, long time, GroupingNode target, RenderContext targetContext) {
        super.render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        // With a null context the children are still rendered, and they receive a null context.
        RenderContext local = context == null ? null : context.concat(getTransform());
        renderChildren(childEnumeration(), visitor, mask, flags, level, local, timeMap, option, nodeListener, time, target, targetContext);
    }
}
