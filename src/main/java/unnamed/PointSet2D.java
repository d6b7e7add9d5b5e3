/*
 * Paints one small square per point: paint reads x,y pairs from the coord child and, when the
 * color child is a Color node, an RGB triple per point, using the shape's material colour once
 * those triples run out.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * PointSet2D: a pixel at each point of a Coordinate2D, in the colours of a Color node or the
 * material's colour.
 */
public final class PointSet2D extends CompoundNode implements EventHandler, SceneObject {
    public final ValueNode color = new ValueNode(this, 0, 0, 0, null);
    public final ValueNode coord = new ValueNode(this, 1, 1, 1, null);

    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    public final void paint(Graphics2D g, Shape shape) {
        SceneNode c = this.coord.getChild();
        if (!(c instanceof Coordinate2D)) {
            return;
        }
        float[] p = ((Coordinate2D) c).point.getValues();
        float[] colors = this.color.getChild() instanceof unnamed.Color ? ((unnamed.Color) this.color.getChild()).color.getValues() : new float[0];
        // s is the reciprocal of Shape.pixelSize for the current transform; each point gets an
        // s-by-s square centred on it, so pixelSize 0.5 gives 2-unit squares.
        double s = 1 / Shape.pixelSize(g.getTransform());
        // An odd trailing coordinate is skipped: with 5 values only i=0 and i=1 are drawn.
        for (int i = 0; 2 * i + 1 < p.length; i++) {
            if (3 * i + 2 < colors.length) {
                g.setColor(new Color(unit(colors[3 * i]), unit(colors[3 * i + 1]), unit(colors[3 * i + 2])));
            } else {
                g.setColor(shape.getMaterialColor());
            }
            g.fill(new Rectangle2D.Double(p[2 * i] - s / 2, p[2 * i + 1] - s / 2, s, s));
        }
    }

    /**
     * Clamps a component into 0..1, since java.awt.Color throws IllegalArgumentException outside
     * that range.
     */
    private static float unit(float f) {
        return Math.max(0f, Math.min(1f, f));
    }
}
