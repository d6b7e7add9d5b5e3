package unnamed;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * The compositor's context at one level of the traversal: the transform from the node's local
 * scene coordinates to the pixels of the composed image.
 */
public class RenderContext
{
    public final AffineTransform transform;

    public RenderContext(AffineTransform transform)
    {
        this.transform = transform;
    }

    /**
     * The context of a child level whose coordinates are mapped by local into these.
     */
    public RenderContext concat(AffineTransform local)
    {
        AffineTransform t = new AffineTransform(transform);
        t.concatenate(local);
        return new RenderContext(t);
    }

    /**
     * Maps a pixel of the image into local coordinates; null if the transform is degenerate.
     */
    public Point2D toLocal(double x, double y)
    {
        try {
            return transform.inverseTransform(new Point2D.Double(x, y), null);
        } catch (NoninvertibleTransformException e) {
            return null;
        }
    }
}
