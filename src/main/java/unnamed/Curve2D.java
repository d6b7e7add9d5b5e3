package unnamed;

import java.awt.geom.Path2D;

/**
 * Curve2D: a path through the points of a Coordinate2D; type gives each step after the first
 * point: 0 move to the next point, 1 line to it, 2 cubic curve through the next three points
 * (lines when type is empty).
 */
public final class Curve2D extends CompoundNode implements EventHandler, SceneObject {
    public final ValueNode points = new ValueNode(this, 0, 0, 0, null);
    public final FloatAttribute fineness = new FloatAttribute(this, 1, 1, 1, null, 0.5f);
    public final IntListAttribute type = new IntListAttribute(this, 2, 2, 2, null);

    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    public final java.awt.Shape getOutline() {
        SceneNode c = this.points.getChild();
        if (!(c instanceof Coordinate2D)) {
            return null;
        }
        float[] p = ((Coordinate2D) c).point.getValues();
        int n = p.length / 2;
        if (n == 0) {
            return null;
        }
        int[] types = this.type.getIntValues();
        Path2D.Float path = new Path2D.Float();
        path.moveTo(p[0], p[1]);
        int i = 1;
        for (int k = 0; i < n; k++) {
            int t = types.length == 0 ? 1 : k < types.length ? types[k] : -1;
            if (t == 0) {
                path.moveTo(p[2 * i], p[2 * i + 1]);
                i++;
            } else if (t == 2 && i + 2 < n) {
                path.curveTo(p[2 * i], p[2 * i + 1], p[2 * i + 2], p[2 * i + 3], p[2 * i + 4], p[2 * i + 5]);
                i += 3;
            } else if (t == 1) {
                path.lineTo(p[2 * i], p[2 * i + 1]);
                i++;
            } else {
                break;
            }
        }
        return path;
    }

    public final void paint(java.awt.Graphics2D g, Shape shape) {
        java.awt.Shape outline = getOutline();
        if (outline != null) {
            shape.paintOutline(g, outline, true);
        }
    }
}
