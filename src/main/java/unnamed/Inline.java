/*
 * Inline scene node with one url list field; it accepts every event it is handed and, when
 * rendered, runs the base render and then shows itself to the visitor if mask bit 4096 is set.
 */
package unnamed;

public final class Inline extends SimpleNode implements EventHandler, SceneObject, Playable {
    public final ListAttribute url = new ListAttribute(this, 0, 0, 0, null);


    public final boolean handleEvent(int code, Element element) {
        // The switch has no cases, so every element id reaches the default and the method returns
        // true.
        switch (element.getId()) {
            default:
                return true;
        }
    }


    public final void render(Visitor visitor, int mask, int flags, int level, RenderContext context, LinearMap timeMap,
                             boolean option, NodeListener nodeListener, long time, GroupingNode target, RenderContext targetContext) {
        super.render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        // With bit 4096 clear, only the base render runs; for example, a mask of 4097 passes and 1
        // does not.
        if ((mask & 4096) != 0) {
            visitor.visit(this, 4096, level, context, timeMap, option, target, targetContext);
        }
    }
}
