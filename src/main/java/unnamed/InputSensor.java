package unnamed;

public final class InputSensor extends SimpleNode implements EventHandler, SceneObject {
    public final BooleanAttribute enabled = new BooleanAttribute(this, 0, 0, 0, null, true);
    public final TextAttribute buffer = new TextAttribute(this, 1, 1, 1, null);
    public final ListAttribute url = new ListAttribute(this, 2, 2, 2, null);
    public final TimeAttribute eventTime = new TimeAttribute(this, -1, -1, 3, null);


    /**
     * Every event is reported as handled. Attribute changes trigger no action here.
     */
    public final boolean handleEvent(int code, Element element) {
        switch (element.getId()) {
            default:
                return true;
        }
    }


    /**
     * The visitor sees this node only when mask bit 32 is set. No children are traversed, so url entries
     * are not rendered through this path.
     */
    public final void render(Visitor visitor, int mask, int flags, int level, RenderContext context, LinearMap timeMap, boolean option,
                             NodeListener nodeListener, long time, GroupingNode target, RenderContext targetContext) {
        super.render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        if ((mask & 32) != 0) {
            visitor.visit(this, 32, level, context, timeMap, option, target, targetContext);
        }
    }
}
