package unnamed;

import java.awt.Graphics2D;

/**
 * Base of the nodes that are not children of a group but the value of another node's field
 * (geometry, appearance, material, texture...). Geometry draws itself for its Shape.
 */
public abstract class CompoundNode extends SceneNode
{
    /** The outline of a geometry node in local coordinates; null where it has none. */
    public java.awt.Shape getOutline()
    {
        return null;
    }

    /**
     * The area a geometry node covers in local coordinates, for picking; toDevice maps them to
     * image pixels.
     */
    public java.awt.Shape getArea(java.awt.geom.AffineTransform toDevice, Shape shape)
    {
        return getOutline();
    }

    /**
     * Draws a geometry node with the shape's appearance; g is already in local coordinates,
     * y up. By default the outline is filled or stroked.
     */
    public void paint(Graphics2D g, Shape shape)
    {
        java.awt.Shape outline = getOutline();
        if (outline != null)
            shape.paintOutline(g, outline, true);
    }
}
