/*
 * Scene node for an ImageTexture with a url list and repeatS and repeatT flags, both true by
 * default; handleEvent reports every event as handled and takes no action.
 */
package unnamed;

/**
 * ImageTexture: a still picture from an object descriptor or an address.
 */
public final class ImageTexture extends TextureNode implements EventHandler, SceneObject {
    public final ListAttribute url = new ListAttribute(this, 0, 0, 0, null);
    public final BooleanAttribute repeatS = new BooleanAttribute(this, 1, -1, -1, null, true);
    public final BooleanAttribute repeatT = new BooleanAttribute(this, 2, -1, -1, null, true);

    protected final ListAttribute url() {
        return this.url;
    }

    public final boolean handleEvent(int code, Element element) {
        return true;
    }
}
