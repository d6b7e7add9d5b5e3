/*
 * Video sink that takes whole images from a VideoFrameSource. markReady copies the source's image,
 * size, opacity and orientation, and getImage hands out the image. Between beginUpdate and
 * endUpdate the copy goes into the pending fields and is applied at endUpdate, so the shown values
 * change only outside an update. configure must set the source before markReady is called.
 */
package unnamed;

import java.awt.Image;

public class ImageSink extends AbstractVideoSink
{
    private Image image;

    private int width;

    private int height;

    private boolean opaque;

    private boolean flipped;

    /**
     * Snapshot taken by markReady during an update; each call overwrites it, so only the latest
     * one is applied.
     */
    private Image pendingImage;

    private int pendingWidth;

    private int pendingHeight;

    private boolean pendingOpaque;

    private boolean pendingFlipped;

    private VideoFrameSource source;

    private boolean deferred = false;

    private boolean hasPending = false;

    private boolean primed = false;

    public final synchronized void markReady()
    {
        if (this.deferred)
        {
            this.hasPending = true;

            this.pendingImage = this.source.getImage();
            this.pendingWidth = this.source.getWidth();
            this.pendingHeight = this.source.getHeight();
            this.pendingOpaque = this.source.isOpaque();
            this.pendingFlipped = this.source.isFlipped();
        } else {
            this.image = this.source.getImage();
            // The size fields still hold the old values when notifySizeChanged runs.
            if ((this.width != this.source.getWidth()) || (this.height != this.source.getHeight()))
            {
                this.notifySizeChanged();

                this.width = this.source.getWidth();
                this.height = this.source.getHeight();
            }
            this.opaque = this.source.isOpaque();
            this.flipped = this.source.isFlipped();

            this.primed = true;

            // Each delivered image adds one lock.
            this.adjustLocks(true);
        }
    }

    public final synchronized void beginUpdate()
    {
        this.deferred = true;
    }

    public final synchronized void endUpdate()
    {
        this.deferred = false;

        if (this.hasPending)
        {
            this.image = this.pendingImage;

            if ((this.width != this.pendingWidth) || (this.height != this.pendingHeight))
            {
                this.notifySizeChanged();

                this.width = this.pendingWidth;
                this.height = this.pendingHeight;
            }
            this.opaque = this.pendingOpaque;
            this.flipped = this.pendingFlipped;

            this.primed = true;

            this.adjustLocks(true);

            this.hasPending = false;
        }
    }

    public final Image getImage()
    {
        if (this.primed)
        {
            // Once primed, every call releases one lock, whether or not a new image has arrived.
            this.adjustLocks(false);

            return this.image;
        }
        return super.getImage();
    }

    public final boolean isOpaque()
    {
        return this.opaque;
    }

    public final boolean isFlipped()
    {
        return this.flipped;
    }

    public final void configure(Object insets, Object source)
    {
        // A source that is not a VideoFrameSource is ignored, and insets is never used.
        if ((source instanceof VideoFrameSource))
        {
            this.source = ((VideoFrameSource)source);
        }
    }
}
