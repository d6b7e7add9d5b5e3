package unnamed;

import java.awt.Image;
import java.io.File;
import java.net.URL;

/**
 * Base of the texture nodes. The picture comes from the media sink the scene manager binds
 * (setImage), or is read once from a plain address in the url.
 */
public abstract class TextureNode extends CompoundNode implements MediaNode
{
    private Object sink;
    private Image image;
    private boolean loaded;

    /** The url field of the texture, or null. */
    protected abstract ListAttribute url();

    public int getObjectId()
    {
        return url() == null ? -1 : url().getObjectId();
    }

    public String getUrl()
    {
        return url() == null ? null : url().getUrl();
    }

    public void setSink(Object sink)
    {
        this.sink = sink;
    }

    public Object getSink()
    {
        return sink;
    }

    public void setImage(Image image)
    {
        this.image = image;
    }

    public Image getImage()
    {
        if (image == null && sink == null && !loaded && getUrl() != null) {
            loaded = true;
            try {
                String u = getUrl();
                image = u.indexOf(':') > 1 ? javax.imageio.ImageIO.read(new URL(u))
                        : javax.imageio.ImageIO.read(new File(u));
            } catch (Exception e) {
                image = null;
            }
        }
        return image;
    }

    public void render(Visitor visitor, int mask, int flags, int level, RenderContext context,
            LinearMap timeMap, boolean option, NodeListener nodeListener, long time,
            GroupingNode target, RenderContext targetContext)
    {
        super.render(visitor, mask, flags, level, context, timeMap, option, nodeListener, time,
                target, targetContext);
        if ((mask & MEDIA) != 0)
            visitor.visit(this, MEDIA, level, context, timeMap, option, target, targetContext);
    }
}
