package unnamed;

import java.awt.Graphics2D;
import java.awt.Image;

/**
 * Background2D: a colour or a picture behind the scene. Reported to the visitor under mask bit 8
 * (SceneNode.BACKGROUND); the compositor calls paint over the whole image.
 */
public final class Background2D extends SimpleNode implements EventHandler, SceneObject {
    public final BooleanAttribute set_bind = new BooleanAttribute(this, -1, 0, -1, null);
    public final ColorAttribute backColor = new ColorAttribute(this, 0, 1, 0, null, 0f, 0f, 0f);
    public final ListAttribute url = new ListAttribute(this, 1, 2, 1, null);
    public final BooleanAttribute isBound = new BooleanAttribute(this, -1, -1, 2, null);
    private Image image;

    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    /** The picture of the url's object, set by the scene manager. */
    public final void setImage(Image image) {
        this.image = image;
    }

    public final int getObjectId() {
        return this.url.getObjectId();
    }

    public final void paint(Graphics2D g, int width, int height) {
        g.setColor(this.backColor.getColor(0f));
        g.fillRect(0, 0, width, height);
        if (this.image != null) {
            g.drawImage(this.image, 0, 0, width, height, null);
        }
    }

    public final void render(Visitor visitor, int mask, int flags, int level, RenderContext context, LinearMap timeMap, boolean option, NodeListener nodeListener, long time, GroupingNode target, RenderContext targetContext) {
        super.render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time, target, targetContext);
        if ((mask & BACKGROUND) != 0) {
            visitor.visit(this, BACKGROUND, level, context, timeMap, option, target, targetContext);
        }
    }
}
