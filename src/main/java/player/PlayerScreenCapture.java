package player;

import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The scene image of a player at the moment of the capture.
 * <P>
 * It is taken with PlayerControl.getScreenCapture() and keeps its pixels when the player goes on.
 * It can be written in each of the formats that PlayerControl.getScreenCaptureFormats() names.
 * <P>
 * @see PlayerControl
 */
public interface PlayerScreenCapture{
    /**
     * Width of the image in pixels.
     */
    public int getWidth();
    /**
     * Height of the image in pixels.
     */
    public int getHeight();
    /**
     * The captured image.
     */
    public Image getImage();
    /**
     * Writes the image to the stream in the named format (for example "png" or "jpg").
     * @exception IOException the format is not offered or the stream fails.
     */
    public void write(OutputStream out, String format) throws IOException;
}
