/*
 * Lays out a Text node's strings with its FontStyle into one TextLayout per line, then either
 * reports their boxes as an Area or paints their glyph outlines. layout does all the geometry. It
 * drops trailing empty lines, scales each line to its length entry or to maxExtent, places it
 * horizontally by the major justify, and shifts all lines vertically by the minor justify. getArea
 * and paint each call layout afresh.
 */
package unnamed;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

/**
 * Text: lines of text laid out by a FontStyle from the origin, drawn with the Shape's
 * material (filled, or outlined).
 */
public final class Text extends CompoundNode implements EventHandler, SceneObject {
    public final StringListAttribute string = new StringListAttribute(this, 0, 0, 0, null);
    public final FloatArrayAttribute length = new FloatArrayAttribute(this, 1, 1, 1, null);
    public final ValueNode fontStyle = new ValueNode(this, 2, 2, 2, null);
    public final FloatAttribute maxExtent = new FloatAttribute(this, 3, 3, 3, null);

    /**
     * Antialiased, with fractional metrics and no transform, so layouts are measured independently
     * of any device.
     */
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    private FontStyle style() {
        SceneNode f = this.fontStyle.getChild();
        // A missing or non-FontStyle child falls back to a fresh FontStyle.
        return f instanceof FontStyle ? (FontStyle) f : new FontStyle();
    }

    /**
     * Lays out the lines: for each, the TextLayout, and the x, y (y up) of its baseline start
     * and its x scale.
     */
    private Object[] layout() {
        FontStyle style = style();
        Font font = style.getFont();
        String[] lines = this.string.getValues();
        float size = style.size.getValue();
        float step = size * style.spacing.getValue();
        String major = style.getJustify(0);
        String minor = style.getJustify(1);
        float[] lengths = this.length.getValues();
        float max = this.maxExtent.getValue();
        // n ends up one past the last non-empty line, so trailing empty strings are dropped; for
        // example {"a", "", "b", ""} gives n = 3.
        int n = 0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() > 0) n = i + 1;
        }
        Object[] out = new Object[n];
        float ascent = 0, descent = 0;
        for (int i = 0; i < n; i++) {
            // TextLayout rejects an empty string, so a blank inner line is measured as a single
            // space and still takes its line step.
            TextLayout t = new TextLayout(lines[i].length() == 0 ? " " : lines[i], font, CONTEXT);
            ascent = Math.max(ascent, t.getAscent());
            descent = Math.max(descent, t.getDescent());
            float w = t.getAdvance();
            float sx = 1f;
            // length stretches the line to that width, and maxExtent then only shrinks it. With an
            // advance of 50 and a length of 100, sx is 2; a maxExtent of 80 lowers sx to 1.6,
            // giving a width of 80.
            if (i < lengths.length && lengths[i] > 0 && w > 0) sx = lengths[i] / w;
            if (max > 0 && w * sx > max) sx = max / w;
            w *= sx;
            // MIDDLE starts the line at -w/2 and END at -w; any other value starts it at 0. The y
            // of -i*step makes lines run downward with y up.
            float x = "MIDDLE".equals(major) ? -w / 2 : "END".equals(major) ? -w : 0;
            // Each entry is {layout, {x, y, sx, scaled width}}; getArea and paint read it by these
            // positions.
            out[i] = new Object[] { t, new float[] { x, -i * step, sx, w } };
        }
        // The vertical shift waits until the maximum ascent and descent are known. BEGIN puts the
        // first line's top at 0, END puts the last line's bottom at 0, and MIDDLE centres the
        // block. With two lines, step 10, ascent 8 and descent 2, MIDDLE gives a shift of
        // (10-8+2)/2 = 2.
        float shift = 0;
        if ("BEGIN".equals(minor)) shift = -ascent;
        else if ("MIDDLE".equals(minor)) shift = ((n - 1) * step - ascent + descent) / 2;
        else if ("END".equals(minor)) shift = (n - 1) * step + descent;
        for (int i = 0; i < n; i++) {
            ((float[]) ((Object[]) out[i])[1])[1] += shift;
        }
        return out;
    }

    public final java.awt.Shape getArea(AffineTransform toDevice, Shape shape) {
        Area area = new Area();
        Object[] lines = layout();
        for (int i = 0; i < lines.length; i++) {
            TextLayout t = (TextLayout) ((Object[]) lines[i])[0];
            float[] p = (float[]) ((Object[]) lines[i])[1];
            // Each box spans the line's scaled width and its own descent to ascent, in layout's
            // y-up units.
            area.add(new Area(new Rectangle2D.Float(p[0], p[1] - t.getDescent(), p[3], t.getAscent() + t.getDescent())));
        }
        return area;
    }

    public final void paint(Graphics2D g, Shape shape) {
        Material2D material = shape.getMaterial();
        Object[] lines = layout();
        for (int i = 0; i < lines.length; i++) {
            TextLayout t = (TextLayout) ((Object[]) lines[i])[0];
            float[] p = (float[]) ((Object[]) lines[i])[1];
            // Scales x by sx, flips y because glyph outlines are y-down while layout is y-up, and
            // moves the outline to the baseline start.
            AffineTransform at = new AffineTransform(p[2], 0, 0, -1, p[0], p[1]);
            java.awt.Shape outline = t.getOutline(at);
            // With no material, or with filled true, the outline is filled in the material colour;
            // otherwise the Shape draws only its edge.
            if (material == null || material.filled.getValue()) {
                g.setColor(shape.getMaterialColor());
                g.fill(outline);
            } else {
                shape.paintOutline(g, outline, false);
            }
        }
    }
}
