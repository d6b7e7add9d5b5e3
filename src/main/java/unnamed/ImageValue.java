/*
 * Holds an SFImage that is read from or written to a bit stream and supplies size, component count
 * and pixel bytes to its users; equality compares all four.
 */
package unnamed;

/**
 * SFImage: width (12 bits), height (12 bits), the number of components less one (2 bits), then
 * width x height pixels of that many bytes each.
 */
public class ImageValue extends TypedValue {
	private int width, height, components;
	private byte[] pixels;

	public ImageValue(BitStream bs) {
		width = bs.readBits(12);
		height = bs.readBits(12);
		// The 2-bit field stores components less one, so the count is always 1 to 4.
		components = bs.readBits(2) + 1;
		// 12-bit sizes cap each side at 4095; for example, a 2x2 RGB image needs 12 bytes.
		pixels = new byte[width * height * components];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = (byte) bs.readBits(8);
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final int getComponents() {
		return components;
	}

	public final byte[] getPixels() {
		return pixels;
	}

	public final void write(BitStream bs) {
		bs.writeBitField(width, 12);
		bs.writeBitField(height, 12);
		// Written less one, matching the constructor's +1.
		bs.writeBitField(components - 1, 2);
		for (int i = 0; i < width * height * components; i++)
			bs.writeBitField(pixels[i], 8);
	}

	public boolean equals(Object o) {
		if (!(o instanceof ImageValue))
			return false;
		ImageValue v = (ImageValue) o;
		return v.width == width && v.height == height && v.components == components
			&& java.util.Arrays.equals(v.pixels, pixels);
	}

	public int hashCode() {
		// The hash uses only the pixels; equal values have equal pixels, so it agrees with equals.
		return java.util.Arrays.hashCode(pixels);
	}
}
