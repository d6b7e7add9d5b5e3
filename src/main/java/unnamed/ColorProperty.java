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
        red = FloatIo.readFloat(bs);
        green = FloatIo.readFloat(bs);
        blue = FloatIo.readFloat(bs);
    }

    public ColorProperty(float[] rgb) {
        this.red = rgb[0];
        this.green = rgb[1];
        this.blue = rgb[2];
    }

    public final void write(BitStream bs) {
        FloatIo.writeFloat(bs, red);
        FloatIo.writeFloat(bs, green);
        FloatIo.writeFloat(bs, blue);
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
