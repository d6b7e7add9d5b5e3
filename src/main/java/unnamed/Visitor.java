package unnamed;

/**
 * Receives the nodes that a scene traversal reports. code is the mask bit the node answers to
 * (see {@link Drawable}); cursor is the nearest node that takes pointer events when picking.
 */
public interface Visitor
{
    public void visit(Positioned node, int code, int level, Bounds bounds, LinearMap time,
            boolean option, Cursor cursor, Bounds cursorBounds);
}
