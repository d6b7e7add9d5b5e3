package unnamed;

/**
 * ServerCommand: a command for the server of url, sent on trigger while enabled. The player
 * has no channel back to the server, so it is kept only.
 */
public final class ServerCommand extends SimpleNode implements EventHandler, SceneObject {
    public final BooleanAttribute trigger = new BooleanAttribute(this, -1, 0, -1, null);
    public final BooleanAttribute enable = new BooleanAttribute(this, 0, 1, 0, null);
    public final ListAttribute url = new ListAttribute(this, 1, 2, 1, null);
    public final TextAttribute command = new TextAttribute(this, 2, 3, 2, null);

    public final boolean handleEvent(int code, Element element) {
        return true;
    }
}
