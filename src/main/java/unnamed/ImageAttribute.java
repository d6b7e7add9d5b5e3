/*
 * Converts an SFImage value into an ARGB BufferedImage for rendering. read checks the size, the
 * component count and the pixel buffer length, unpacks each pixel and flips the rows, since the
 * source stores them bottom-up; copyFrom shares the other field's image reference.
 */
package unnamed;

import java.awt.image.BufferedImage;

/**
 * Field holding a picture (SFImage): width, height, 1 to 4 components (grey, grey and alpha,
 * RGB, RGBA) per pixel, rows from the bottom up.
 */
public class ImageAttribute extends Element
{
    private BufferedImage image;

    public ImageAttribute(SceneNode owner, int defId, int inId, int outId, String name)
    {
        super(owner, defId, inId, outId, name);
    }

    public void read(Value value)
    {
        if (value == null)
            return;
        ImageValue v = (ImageValue) value;
        int w = v.getWidth(), h = v.getHeight(), n = v.getComponents();
        byte[] p = v.getPixels();
        // A bad header, or a buffer shorter than w*h*n, clears the image instead of keeping the
        // previous one.
        if (w <= 0 || h <= 0 || n < 1 || n > 4 || p == null || p.length < w * h * n) {
            image = null;
            return;
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                // Bytes are packed row by row, n per pixel; for example w=4, n=3 and pixel (1,2)
                // give o = (2*4+1)*3 = 27.
                int o = (y * w + x) * n;
                // A single grey byte fills r, g and b; & 255 turns signed bytes into 0..255.
                int r = p[o] & 255, g = r, b = r, a = 255;
                if (n == 2)
                    a = p[o + 1] & 255;
                if (n >= 3) {
                    g = p[o + 1] & 255;
                    b = p[o + 2] & 255;
                }
                if (n == 4)
                    a = p[o + 3] & 255;
                // Source row y counted from the bottom lands on image row h-1-y; with h=3, y=0
                // goes to row 2.
                img.setRGB(x, h - 1 - y, (a << 24) | (r << 16) | (g << 8) | b);
            }
        image = img;
    }

    public final BufferedImage getImage()
    {
        return image;
    }

    public void copyFrom(FieldSource other)
    {
        image = ((ImageAttribute) other).image;
    }
}
