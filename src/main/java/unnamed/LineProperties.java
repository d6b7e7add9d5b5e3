package unnamed;

import java.awt.BasicStroke;

/**
 * LineProperties: colour, style (0 solid, 1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot) and width
 * in pixels of the outlines.
 */
public final class LineProperties extends CompoundNode implements EventHandler, SceneObject {
    public final ColorAttribute lineColor = new ColorAttribute(this, 0, 0, 0, null, 0f, 0f, 0f);
    public final IntAttribute lineStyle = new IntAttribute(this, 1, 1, 1, null);
    public final FloatAttribute width = new FloatAttribute(this, 2, 2, 2, null, 1f);

    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    /** The stroke for a transform of ppu image pixels per unit. */
    public final BasicStroke getStroke(double ppu) {
        float w = (float) (this.width.getValue() / ppu);
        float u = (float) (4 / ppu);
        float[] dash;
        switch (this.lineStyle.getValue()) {
            case 1: dash = new float[] { 3 * u, u }; break;
            case 2: dash = new float[] { u / 2, u / 2 }; break;
            case 3: dash = new float[] { 3 * u, u, u / 2, u }; break;
            case 4: dash = new float[] { 3 * u, u, u / 2, u, u / 2, u }; break;
            default: return new BasicStroke(w);
        }
        return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f);
    }
}
