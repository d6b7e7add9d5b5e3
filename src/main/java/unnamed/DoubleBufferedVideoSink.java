/*
 * Video sink with two pixel buffers. render fills the front buffer from the FrameSampler and marks
 * it rendered, markReady hands it over for display and flips frontIndex, and getImage returns the
 * other buffer's image and releases its lock. The states array and lockCount are the shared state:
 * markReady, beginUpdate, endUpdate and getImage synchronize on the sink, while render checks the
 * state under the lock and draws outside it. configure must run before render; it takes the sizes
 * from an Insets and allocates both buffers from the class chosen once by loadRenderers.
 */
package unnamed;

import java.awt.Image;
import java.awt.Insets;

public class DoubleBufferedVideoSink extends AbstractVideoSink
{
    /**
     * Source frame width, taken from Insets.top; render does nothing while this or codedHeight is
     * not positive.
     */
    private int codedWidth;

    private int codedHeight;

    /**
     * Output width, from Insets.bottom, falling back to codedWidth.
     */
    private int width;

    private int height;

    private FrameSampler sampler;

    /**
     * Index, 0 or 1, of the buffer render writes next; the displayed image is the one at 1 -
     * frontIndex.
     */
    private int frontIndex;

    private final int[][] pixels = new int[2][];

    private final FrameBuffer[] buffers = new FrameBuffer[2];

    private final Image[] images = new Image[2];

    // Per-buffer state: 0 free, 1 rendered, 2 ready for display.
    private final int[] states = new int[2];

    /**
     * Set between beginUpdate and endUpdate; while it is set, markReady only records redrawPending
     * instead of swapping.
     */
    private boolean drawing = false;

    private boolean redrawPending = false;

    /**
     * False until the first swap; until then getImage returns the superclass image, and the first
     * swap calls notifySizeChanged.
     */
    private boolean primed = false;

    /**
     * Counts buffers handed over by markReady and not yet released by getImage.
     */
    public int lockCount;

    /**
     * FrameBuffer implementation chosen by loadRenderers; while it is null, configure does
     * nothing.
     */
    private static Class bufferClass;

    private static PlaneDrawer planeDrawer = null;

    private static boolean loaded = false;

    static
    {
        loadRenderers();
    }

    public final synchronized void markReady()
    {
        // Only a rendered buffer, state 1, is handed over; in any other state the call does
        // nothing.
        if (this.states[this.frontIndex] != 1) return;

        if (this.drawing)
        {
            this.redrawPending = true;
        }
        else
        {
            // Example: frontIndex 0 with states {1,0} ends as frontIndex 1 with states {2,0}, and
            // lockCount rises by one.
            this.states[this.frontIndex] = 2;
            this.frontIndex = (1 - this.frontIndex);

            this.adjustLocks(true);

            if (!this.primed)
            {
                this.notifySizeChanged();

                this.primed = true;
            }
        }
    }

    public final synchronized void beginUpdate()
    {
        this.drawing = true;
    }

    public final synchronized void endUpdate()
    {
        this.drawing = false;
        if (this.redrawPending)
        {
            // Performs the swap deferred during the update; drawing is already false here, so it
            // is not deferred again.
            this.markReady();

            this.redrawPending = false;
        }
    }

    public final synchronized Image getImage()
    {
        if (this.primed)
        {
            // Example: states {2,2}, frontIndex 0 and lockCount 2 free state[1] and flip
            // frontIndex to 1, then free state[0], returning images[0] with lockCount 0.
            if ((this.isLocked()) && (this.states[(1 - this.frontIndex)] == 2))
            {
                if ((this.lockCount > 1) && (this.states[this.frontIndex] == 2))
                {
                    this.adjustLocks(false);
                    this.states[(1 - this.frontIndex)] = 0;
                    this.frontIndex = (1 - this.frontIndex);
                }
                this.adjustLocks(false);
                this.states[(1 - this.frontIndex)] = 0;
            }
            // This is returned even when nothing was released, so the last frame shown is
            // repeated.
            return this.images[(1 - this.frontIndex)];
        }
        return super.getImage();
    }

    public final boolean isOpaque()
    {
        return sampler.isOpaque();
    }

    public final boolean isLocked()
    {
        return this.lockCount > 0;
    }

    public final boolean isFlipped()
    {
        return this.sampler.isFlipped();
    }

    private final void renderTo(DecodedFrame frame, int[] data)
    {
        // Uses the byte planes when present and the int planes otherwise; a frame with neither
        // leaves data untouched.
        if (frame.getY() != null)
            planeDrawer.drawPlane(this.codedWidth, this.codedHeight, this.width, this.height, frame.getY(), frame.getCb(), frame.getCr(), data);
        else if (frame.getIntY() != null)
            planeDrawer.drawPlaneInts(this.codedWidth, this.codedHeight, this.width, this.height, frame.getIntY(), frame.getIntCb(), frame.getIntCr(), data);
    }

    public final void render()
    {
        // A zero coded width or height means configure failed or has not run, so nothing is drawn.
        if ((this.codedWidth <= 0) || (this.codedHeight <= 0)) return;
        synchronized (this)
        {
            // A front buffer still waiting to be shown is never overwritten, so this frame is
            // skipped.
            if (this.states[this.frontIndex] == 2) return;
        }
        // The front buffer is rendered but not yet handed over. render polls every 5 ms for
        // markReady to swap it, and after seven sleeps returns without drawing.
        if (this.states[this.frontIndex] == 1)
        {
            int loops = 0;
            while (this.states[this.frontIndex] == 1)
            {
                try
                {
                    Thread.sleep(5L);
                }
                catch (InterruptedException e)
                {
                }
                if (loops > 5) return; loops++;
            }
            // The swap may have brought in a buffer that is still to be shown.
            synchronized (this)
            {
                if (this.states[this.frontIndex] == 2) return;
            }
        }
        // If the sampler cannot copy into the pixel array, the frame is drawn by planeDrawer
        // instead.
        if (!this.sampler.copyTo(this.pixels[this.frontIndex]))
        {
            this.renderTo(this.sampler.getFrame(), this.pixels[this.frontIndex]);
        }
        // The image is updated before the state is set to 1, so markReady can only swap a buffer
        // whose image is complete.
        this.buffers[this.frontIndex].updateImage();

        this.setUpdated(true);

        this.states[this.frontIndex] = 1;
    }

    public final void adjustLocks(boolean increase)
    {
        this.lockCount += (increase ? 1 : -1);
    }

    public final void configure(Object insets, Object source)
    {
        if ((!(insets instanceof Insets)) || (!(source instanceof FrameSampler)))
        {
            // Arguments that are not an Insets and a FrameSampler are ignored, and so is a call
            // made when no buffer class loaded; both leave the previous settings in place.
            return;
        }
        if (bufferClass == null) return;

        // The Insets fields carry sizes: top and left give the coded width and height, bottom and
        // right the output width and height.
        this.codedWidth = ((Insets)insets).top;
        this.codedHeight = ((Insets)insets).left;
        this.width = ((Insets)insets).bottom;
        this.height = ((Insets)insets).right;
        // A nonpositive width or height falls back to the coded one. For example, insets 176, 144,
        // 0, 0 give setSize(176, 144).
        if (this.width <= 0) this.width = this.codedWidth;
        if (this.height <= 0) this.height = this.codedHeight;

        this.sampler = ((FrameSampler)source);
        this.frontIndex = 0;

        int loops = 0;
        try
        {
            for (; loops < 2; loops++)
            {
                // Both buffers are made at the output size, and pixels and images keep each
                // buffer's int array and Image.
                this.buffers[loops] = ((FrameBuffer)bufferClass.newInstance());
                this.buffers[loops].setSize(this.width, this.height);

                this.pixels[loops] = this.buffers[loops].getPixels();

                this.images[loops] = this.buffers[loops].getImage();
            }
        }
        catch (Exception e)
        {
            // Zeroing the coded size turns render into a no-op after a failed buffer setup.
            this.codedHeight = (this.codedWidth = 0);
        }
    }

    public static void loadRenderers()
    {
        // Runs at most once, whether reached from the static initializer or from
        // HandlerFactory.initialize; loaded is set before any work is done.
        if (loaded) return;

        loaded = true;
        // I4mm is probed with a 10 by 10 buffer so that any load or link failure falls back to
        // JavaFrameBuffer. Throwable is caught so that Errors are covered too.
        if ((bufferClass == null) && (Environment.isNativeSupported()))
        {
            try
            {
                bufferClass = Class.forName("I4mm");
                FrameBuffer buffer = ((FrameBuffer)bufferClass.newInstance());
                buffer.setSize(10, 10);
            }
            catch (Throwable e)
            {
                bufferClass = null;
            }
        }
        if (bufferClass == null)
        {
            try
            {
                // Used when native support is off or the native class failed its probe.
                bufferClass = Class.forName("unnamed.JavaFrameBuffer");
            }
            catch (Exception e)
            {
                bufferClass = null;
            }
        }
        // A failure here leaves planeDrawer null.
        if (planeDrawer == null)
        {
            try
            {
                Class drawerClass = Class.forName("unnamed.JavaPlaneDrawer");

                // A single shared drawer, initialised once here, serves every sink.
                planeDrawer = ((PlaneDrawer)drawerClass.newInstance());
                planeDrawer.init();
            }
            catch (Exception e)
            {
            }
        }
    }
}
