/*
 * Gives a rectangle of the size field's width and height, centred on the origin.
 */
package unnamed;

import java.awt.geom.Rectangle2D;

/**
 * Rectangle: centred on the origin.
 */
public final class Rectangle extends CompoundNode implements EventHandler, SceneObject {
    public final Vector2Attribute size = new Vector2Attribute(this, 0, 0, 0, null, 2f, 2f);

    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    public final java.awt.Shape getOutline() {
        float[] s = this.size.getValue();
        // With the default 2 by 2 size this spans (-1,-1) to (1,1).
        return new Rectangle2D.Float(-s[0] / 2, -s[1] / 2, s[0], s[1]);
    }
}
