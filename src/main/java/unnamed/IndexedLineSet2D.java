/*
 * Scene node for 2D polylines that calls IndexedFaceSet2D.polylines with close false, so runs stay
 * open. paint hands the outline to the given Shape's paintOutline. A set_coordIndex event replaces
 * coordIndex.
 */
package unnamed;

import java.awt.Graphics2D;

/**
 * IndexedLineSet2D: lines through the points of a Coordinate2D, by coordIndex (-1 ends a
 * line).
 */
public final class IndexedLineSet2D extends CompoundNode implements EventHandler, SceneObject {
    public final IntListAttribute set_colorIndex = new IntListAttribute(this, -1, 0, -1, null);
    public final IntListAttribute set_coordIndex = new IntListAttribute(this, -1, 1, -1, null);
    public final ValueNode color = new ValueNode(this, 0, 2, 0, null);
    public final ValueNode coord = new ValueNode(this, 1, 3, 1, null);
    public final IntListAttribute colorIndex = new IntListAttribute(this, 2, -1, -1, null);
    public final BooleanAttribute colorPerVertex = new BooleanAttribute(this, 3, -1, -1, null, true);
    public final IntListAttribute coordIndex = new IntListAttribute(this, 4, -1, -1, null);

    public final boolean handleEvent(int code, Element element) {
        if (element == this.set_coordIndex) {
            this.coordIndex.setIntValues(this.set_coordIndex.getIntValues());
        }
        return true;
    }

    public final java.awt.Shape getOutline() {
        // Returns the raw path, not an Area, so open runs stay lines; the result is null when
        // coord has no Coordinate2D.
        return IndexedFaceSet2D.polylines(this.coord, this.coordIndex.getIntValues(), false);
    }

    public final void paint(Graphics2D g, Shape shape) {
        java.awt.Shape outline = getOutline();
        // Nothing is painted when coord lacks a Coordinate2D.
        if (outline != null) {
            shape.paintOutline(g, outline, false);
        }
    }
}
