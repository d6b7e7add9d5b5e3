/*
 * A texture node whose picture comes from its own image field instead of a URL list; getImage
 * reads that field, and repeatS and repeatT both start true.
 */
package unnamed;

import java.awt.Image;

/**
 * PixelTexture: a picture given in the scene itself.
 */
public final class PixelTexture extends TextureNode implements EventHandler, SceneObject {
    public final ImageAttribute image = new ImageAttribute(this, 0, 0, 0, null);
    public final BooleanAttribute repeatS = new BooleanAttribute(this, 1, -1, -1, null, true);
    public final BooleanAttribute repeatT = new BooleanAttribute(this, 2, -1, -1, null, true);

    /**
     * This node has no URL list, so callers get null here.
     */
    protected final ListAttribute url() {
        return null;
    }

    public final Image getImage() {
        return this.image.getImage();
    }

    public final boolean handleEvent(int code, Element element) {
        // Every event is reported as handled, with no state change.
        return true;
    }
}
