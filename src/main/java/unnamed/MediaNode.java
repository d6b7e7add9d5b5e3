package unnamed;

/**
 * A node that shows or plays a media object (textures, audio sources, Background2D), reported to
 * the visitor under mask bit 16 (Drawable.MEDIA). The scene manager binds it to the media sink
 * of its object descriptor; textures then get their picture through setImage.
 */
public interface MediaNode extends Playable
{
    /** The object descriptor id in the node's url, or -1. */
    public int getObjectId();

    /** The first address in the node's url, or null. */
    public String getUrl();

    public void setSink(Object sink);

    public Object getSink();

    /** Whether the node plays at a scene time in milliseconds (startTime, stopTime, loop). */
    public boolean isActive(long time);
}
