package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Shape: a geometry drawn with an appearance. Reported to the visitor under mask bit 4
 * (SceneNode.SHAPE); the compositor calls paint, and contains when picking.
 */
public final class Shape extends SimpleNode implements EventHandler, SceneObject {
    public final ValueNode appearance = new ValueNode(this, 0, 0, 0, null);
    public final ValueNode geometry = new ValueNode(this, 1, 1, 1, null);

    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    public final void render(Visitor visitor, int mask, int flags, int level, RenderContext context, LinearMap timeMap, boolean option, NodeListener nodeListener, long time, GroupingNode target, RenderContext targetContext) {
        super.render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        if ((mask & SHAPE) != 0) {
            visitor.visit(this, SHAPE, level, context, timeMap, option, target, targetContext);
        }
        this.appearance.traverse(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        this.geometry.traverse(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
    }

    /** Draws the shape into g (image pixels) through the transform of context. */
    public final void paint(Graphics2D g, RenderContext context) {
        if (!(this.geometry.getChild() instanceof CompoundNode)) {
            return;
        }
        Graphics2D local = (Graphics2D) g.create();
        local.transform(context.transform);
        local.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        local.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        ((CompoundNode) this.geometry.getChild()).paint(local, this);
        local.dispose();
    }

    /** Whether the pixel px, py of the image falls on the shape. */
    public final boolean contains(RenderContext context, double px, double py) {
        if (!(this.geometry.getChild() instanceof CompoundNode)) {
            return false;
        }
        java.awt.Shape area = ((CompoundNode) this.geometry.getChild()).getArea(context.transform, this);
        Point2D p = context.toLocal(px, py);
        return area != null && p != null && area.contains(p);
    }

    public final Appearance getAppearance() {
        SceneNode a = this.appearance.getChild();
        return a instanceof Appearance ? (Appearance) a : null;
    }

    /** The material of the appearance, or null. */
    public final Material2D getMaterial() {
        Appearance a = getAppearance();
        return a == null ? null : a.getMaterial();
    }

    /** The colour of the material, white without one. */
    public final Color getMaterialColor() {
        Material2D material = getMaterial();
        return material == null ? Color.white : material.emissiveColor.getColor(material.transparency.getValue());
    }

    /** The picture of the appearance's texture, or null. */
    public final Image getTextureImage() {
        Appearance a = getAppearance();
        return a == null ? null : a.getTextureImage();
    }

    /** Image pixels per local unit under the transform of g. */
    public static double pixelSize(AffineTransform t) {
        double d = Math.sqrt(Math.abs(t.getDeterminant()));
        return d == 0 ? 1 : d;
    }

    /**
     * Draws an outline with the appearance: the texture over its bounding box, or the material's
     * colour filled (filled) or stroked, then the line properties' outline.
     */
    public final void paintOutline(Graphics2D g, java.awt.Shape outline, boolean closed) {
        Material2D material = getMaterial();
        Image image = getTextureImage();
        float alpha = material == null ? 1f : 1f - material.transparency.getValue();
        if (closed && image != null) {
            Rectangle2D box = outline.getBounds2D();
            Graphics2D clip = (Graphics2D) g.create();
            clip.clip(outline);
            drawImage(clip, image, box, alpha);
            clip.dispose();
        } else if (closed && (material == null || material.filled.getValue())) {
            g.setColor(getMaterialColor());
            g.fill(outline);
        }
        LineProperties line = material == null ? null : material.getLineProperties();
        double ppu = pixelSize(g.getTransform());
        if (line != null) {
            g.setColor(line.lineColor.getColor(material.transparency.getValue()));
            g.setStroke(line.getStroke(ppu));
            g.draw(outline);
        } else if (!closed || (material != null && !material.filled.getValue() && image == null)) {
            g.setColor(getMaterialColor());
            g.setStroke(new BasicStroke((float) (1 / ppu)));
            g.draw(outline);
        }
    }

    /** Draws an image over a box of local coordinates (y up), top row at the top. */
    public static void drawImage(Graphics2D g, Image image, Rectangle2D box, float alpha) {
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        if (w <= 0 || h <= 0) {
            return;
        }
        AffineTransform at = new AffineTransform(box.getWidth() / w, 0, 0, -box.getHeight() / h, box.getMinX(), box.getMaxY());
        if (alpha < 1f) {
            g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, Math.max(0f, alpha)));
        }
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, at, null);
    }
}
