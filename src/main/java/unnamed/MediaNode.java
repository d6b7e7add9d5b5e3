package unnamed;

/**
 * A node that shows or plays a media object (textures, audio sources), reported to
 * the visitor under mask bit 16 (SceneNode.MEDIA). The scene manager binds it to the media sink
 * of its object descriptor; textures then get their picture through setImage.
 */
public interface MediaNode extends Playable
{
    /** The object descriptor id in the node's url, or -1. */
    public int getObjectId();

    public void setSink(Object sink);

    public Object getSink();
}
