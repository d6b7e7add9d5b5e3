/*
 * Holds the fields of a MatteTexture node as attributes: three child surfaces and four plain
 * values. Rendering lets the base class render first, then walks the three surface children with
 * the same arguments. An event on any field stops the attached listener.
 */
package unnamed;

public final class MatteTexture extends CompoundNode implements EventHandler, SceneObject {
    public final ValueNode surfaceA = new ValueNode(this, 0, -1, -1, null);
    public final ValueNode surfaceB = new ValueNode(this, 1, -1, -1, null);
    public final ValueNode alphaSurface = new ValueNode(this, 2, -1, -1, null);
    public final TextAttribute operation = new TextAttribute(this, 3, 0, 0, null, "");
    /**
     * The defaults here match the entries at the same index in MatteTextureFields, for example
     * false for index 4.
     */
    public final BooleanAttribute overwrite = new BooleanAttribute(this, 4, -1, -1, null, false);
    public final FloatAttribute fraction = new FloatAttribute(this, 5, 1, 1, null);
    public final FloatArrayAttribute parameter = new FloatArrayAttribute(this, 6, 2, 2, null);

    public final boolean handleEvent(int code, Element element) {
        // The switch has only a default branch, so every element takes this path whatever its id.
        // The listener, when one is set, gets onStop, and the event always counts as handled.
        switch (element.getId()) {
            default:
                if (super.listener != null) {
                    super.listener.onStop();
                }
                return true;
        }
    }


    /**
     * Calls super first, then traverses the three child attributes in fixed order: surfaceA, surfaceB,
     * alphaSurface. All get the same target and context. The visitor is not called for this node here.
     */
    public final void render(Visitor visitor, int mask, int flags, int level, RenderContext context, LinearMap timeMap, boolean option,
                             NodeListener nodeListener, long time, GroupingNode target, RenderContext targetContext) {
        super.render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        this.surfaceA.traverse(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        this.surfaceB.traverse(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        this.alphaSurface.traverse(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
    }
}
