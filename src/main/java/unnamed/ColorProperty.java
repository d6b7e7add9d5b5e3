/*
 * Holds an RGB colour as three floats that can be built from separate values, a three-element
 * array or a BitStream, and written back to a BitStream or an array. The stream constructor and
 * write both use red, green, blue order, so a colour that is written reads back unchanged.
 */
package unnamed;

public class ColorProperty extends TypedValue {
    private float red;
    private float green;
    private float blue;

    public ColorProperty(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public ColorProperty(BitStream bs) {
        red = bs.readFloat();
        green = bs.readFloat();
        blue = bs.readFloat();
    }

    /**
     * Reads only indices 0 to 2, so a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public ColorProperty(float[] rgb) {
        this.red = rgb[0];
        this.green = rgb[1];
        this.blue = rgb[2];
    }

    public final void write(BitStream bs) {
        bs.writeFloat(red);
        bs.writeFloat(green);
        bs.writeFloat(blue);
    }

    public final float getBlue() {
        return blue;
    }

    public final float getGreen() {
        return green;
    }

    public final float getRed() {
        return red;
    }

    public final void copyTo(float[] rgb) {
        rgb[0] = red;
        rgb[1] = green;
        rgb[2] = blue;
    }
}
