/*
 * Gives a circle node's outline as an ellipse centred on the origin, with its radius field
 * defaulting to 1.
 */
package unnamed;

import java.awt.geom.Ellipse2D;

/**
 * Circle: centred on the origin.
 */
public final class Circle extends CompoundNode implements EventHandler, SceneObject {
    public final FloatAttribute radius = new FloatAttribute(this, 0, 0, 0, null, 1f);

    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    public final java.awt.Shape getOutline() {
        // Example: radius 2 gives a 4 by 4 box from (-2, -2).
        float r = this.radius.getValue();
        return new Ellipse2D.Float(-r, -r, 2 * r, 2 * r);
    }
}
