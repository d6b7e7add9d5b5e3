/*
 * Computes the shape's texture image as a rectangle centred on the origin, sized from the image's
 * pixel dimensions, the scale field and the pixel size of a device transform. getArea and paint
 * both use box, so the area returned matches the rectangle that is drawn.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Bitmap: the Shape's texture centred on the origin, at its pixel size times scale (a negative
 * scale keeps the pixel size), whatever the units of the scene.
 */
public final class Bitmap extends CompoundNode implements EventHandler, SceneObject {
    /**
     * Defaults to -1 on each axis, which box reads as a factor of 1.
     */
    public final Vector2Attribute scale = new Vector2Attribute(this, 0, 0, 0, null, -1f, -1f);

    /**
     * Always returns true without acting; box reads scale afresh on each call.
     */
    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    private Rectangle2D box(Image image, AffineTransform toDevice) {
        // Null with no image or an empty one: getArea then returns null and paint draws nothing.
        if (image == null || image.getWidth(null) <= 0 || image.getHeight(null) <= 0) {
            return null;
        }
        float[] s = this.scale.getValue();
        double ppu = Shape.pixelSize(toDevice);
        // Example: a 200-pixel-wide image, scale 0.5 and pixelSize 2 give w = 200 * 0.5 / 2 = 50.
        double w = image.getWidth(null) * (s[0] < 0 ? 1 : s[0]) / ppu;
        double h = image.getHeight(null) * (s[1] < 0 ? 1 : s[1]) / ppu;
        return new Rectangle2D.Double(-w / 2, -h / 2, w, h);
    }

    public final java.awt.Shape getArea(AffineTransform toDevice, Shape shape) {
        return box(shape.getTextureImage(), toDevice);
    }

    public final void paint(Graphics2D g, Shape shape) {
        Image image = shape.getTextureImage();
        // The box uses the graphics' current transform, so it follows the scale in effect when
        // paint is called.
        Rectangle2D box = box(image, g.getTransform());
        if (box != null) {
            Material2D material = shape.getMaterial();
            // Opacity is 1 minus the material's transparency, or fully opaque without a material.
            Shape.drawImage(g, image, box, material == null ? 1f : 1f - material.transparency.getValue());
        }
    }
}
