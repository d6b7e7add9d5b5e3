/*
 * A Sound2D node with four fields: intensity (default 1), location, an audio source node and
 * spatialize (default true). Rendering runs the base render first and then traverses only the
 * source child, so only the source's subtree reaches the visitor.
 */
package unnamed;

/**
 * Sound2D: places an audio source in the scene.
 */
public final class Sound2D extends SimpleNode implements EventHandler, SceneObject {
    public final FloatAttribute intensity = new FloatAttribute(this, 0, 0, 0, null, 1f);
    public final Vector2Attribute location = new Vector2Attribute(this, 1, 1, 1, null);
    public final ValueNode source = new ValueNode(this, 2, 2, 2, null);
    public final BooleanAttribute spatialize = new BooleanAttribute(this, 3, -1, -1, null, true);

    /**
     * Returns true for every event code without acting on it.
     */
    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    public final void render(Visitor visitor, int mask, int flags, int level, RenderContext context, LinearMap timeMap, boolean option, NodeListener nodeListener, long time, GroupingNode target, RenderContext targetContext) {
        super.render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        this.source.traverse(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
    }
}
