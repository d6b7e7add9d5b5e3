package unnamed;

/**
 * Receives the nodes that a scene traversal reports. code is the mask bit the node answers to
 * (see {@link SceneNode}); target is the nearest node that takes pointer events when picking.
 */
public interface Visitor
{
    public void visit(Visitable node, int code, int level, RenderContext context, LinearMap timeMap,
            boolean option, GroupingNode target, RenderContext targetContext);
}
