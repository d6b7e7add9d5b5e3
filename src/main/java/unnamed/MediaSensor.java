/*
 * Declares the MediaSensor node's six attributes with no defaults given; the third index argument
 * runs 0 to 5 in declaration order.
 */
package unnamed;

public final class MediaSensor extends SimpleNode implements EventHandler, SceneObject {
    public final ListAttribute url = new ListAttribute(this, 0, 0, 0, null);
    /**
     * Every attribute after url has -1 as its first two index arguments, where url has 0.
     */
    public final TimeAttribute mediaCurrentTime = new TimeAttribute(this, -1, -1, 1, null);
    public final TimeAttribute streamObjectStartTime = new TimeAttribute(this, -1, -1, 2, null);
    public final TimeAttribute streamObjectEndTime = new TimeAttribute(this, -1, -1, 3, null);
    public final BooleanAttribute isActive = new BooleanAttribute(this, -1, -1, 4, null);
    public final StringListAttribute info = new StringListAttribute(this, -1, -1, 5, null);


    /**
     * Events are accepted with no side effects. Changes to any attribute are only stored.
     */
    public final boolean handleEvent(int code, Element element) {
        return true;
    }

}
