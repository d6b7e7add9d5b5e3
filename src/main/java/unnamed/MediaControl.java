package unnamed;

public final class MediaControl extends SimpleNode implements EventHandler, SceneObject {
    public final ListAttribute items = new ListAttribute(this, 0, 0, 0, null);
    public final TimeAttribute firstValue = new TimeAttribute(this, 1, 1, 1, null, -1.0d);
    public final TimeAttribute secondValue = new TimeAttribute(this, 2, 2, 2, null);
    public final FloatAttribute floatValue = new FloatAttribute(this, 3, 3, 3, null, 1.0f);
    public final BooleanAttribute firstFlag = new BooleanAttribute(this, 4, 4, 4, null);
    public final BooleanAttribute secondFlag = new BooleanAttribute(this, 5, 5, 5, null, true);
    public final BooleanAttribute thirdFlag = new BooleanAttribute(this, 6, 6, 6, null);
    public final BooleanAttribute fourthFlag = new BooleanAttribute(this, 7, 7, 7, null, true);
    public final BooleanAttribute trigger = new BooleanAttribute(this, 1, -1, 8, null);

    /**
     * Events are accepted with no side effects, so attribute changes are only stored.
     */
    public final boolean handleEvent(int code, Element element) {
        return true;
    }
}
