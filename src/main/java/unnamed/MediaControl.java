/*
 * Declares the MediaControl node's nine attributes, each created against this node with three
 * index arguments and a default; mediaStartTime starts at -1, mediaSpeed at 1, and preRoll and
 * enabled at true, the same values MediaControlFields lists.
 */
package unnamed;

public final class MediaControl extends SimpleNode implements EventHandler, SceneObject {
    public final ListAttribute url = new ListAttribute(this, 0, 0, 0, null);
    public final TimeAttribute mediaStartTime = new TimeAttribute(this, 1, 1, 1, null, -1.0d);
    public final TimeAttribute mediaStopTime = new TimeAttribute(this, 2, 2, 2, null);
    public final FloatAttribute mediaSpeed = new FloatAttribute(this, 3, 3, 3, null, 1.0f);
    public final BooleanAttribute loop = new BooleanAttribute(this, 4, 4, 4, null);
    public final BooleanAttribute preRoll = new BooleanAttribute(this, 5, 5, 5, null, true);
    public final BooleanAttribute mute = new BooleanAttribute(this, 6, 6, 6, null);
    public final BooleanAttribute enabled = new BooleanAttribute(this, 7, 7, 7, null, true);
    /**
     * isPreRolled is the one attribute whose three index arguments are not all equal: 1, -1 and 8.
     */
    public final BooleanAttribute isPreRolled = new BooleanAttribute(this, 1, -1, 8, null);

    /**
     * Events are accepted with no side effects, so attribute changes are only stored.
     */
    public final boolean handleEvent(int code, Element element) {
        return true;
    }
}
