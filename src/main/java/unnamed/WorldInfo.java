package unnamed;

/**
 * WorldInfo: title and information of the scene; not drawn.
 */
public final class WorldInfo extends SimpleNode implements EventHandler, SceneObject {
    public final StringListAttribute info = new StringListAttribute(this, 0, -1, -1, null);
    public final TextAttribute title = new TextAttribute(this, 1, -1, -1, null);

    public final boolean handleEvent(int code, Element element) {
        return true;
    }
}
