package unnamed;

/**
 * The Java PlaneDrawer: 4:2:0 Y, Cb, Cr planes to opaque ARGB pixels (ITU-R BT.601, video range),
 * through tables that init() builds.
 */
public class JavaPlaneDrawer extends PlaneDrawer {
	private int[] lumaTable, redTable, blueTable, greenCbTable, greenCrTable;

	public void init() {
		lumaTable = new int[256];
		redTable = new int[256];
		blueTable = new int[256];
		greenCbTable = new int[256];
		greenCrTable = new int[256];
		// 16.16 fixed point
		for (int i = 0; i < 256; i++) {
			lumaTable[i] = (int) Math.round(1.164 * 65536 * (i - 16)) + 32768;
			redTable[i] = (int) Math.round(1.596 * 65536 * (i - 128));
			blueTable[i] = (int) Math.round(2.018 * 65536 * (i - 128));
			greenCbTable[i] = (int) Math.round(-0.391 * 65536 * (i - 128));
			greenCrTable[i] = (int) Math.round(-0.813 * 65536 * (i - 128));
		}
	}

	/**
	 * codedWidth is the stride of the luma plane (half of it that of the chroma planes); the
	 * visible width and height give the size of pixels. The samples are signed (value - 128).
	 */
	public void drawPlane(int codedWidth, int codedHeight, int width, int height, byte[] y, byte[] cb, byte[] cr, int[] pixels) {
		int chromaStride = codedWidth >> 1;
		for (int row = 0; row < height; row++) {
			int luma = row * codedWidth;
			int chroma = (row >> 1) * chromaStride;
			int out = row * width;
			for (int col = 0; col < width; col++) {
				int c = chroma + (col >> 1);
				pixels[out + col] = toRgb(y[luma + col] + 128, cb[c] + 128, cr[c] + 128);
			}
		}
	}

	/** As drawPlane, for planes of unsigned samples (0 to 255) held in ints. */
	public void drawPlaneInts(int codedWidth, int codedHeight, int width, int height, int[] y, int[] cb, int[] cr, int[] pixels) {
		int chromaStride = codedWidth >> 1;
		for (int row = 0; row < height; row++) {
			int luma = row * codedWidth;
			int chroma = (row >> 1) * chromaStride;
			int out = row * width;
			for (int col = 0; col < width; col++) {
				int c = chroma + (col >> 1);
				pixels[out + col] = toRgb(y[luma + col] & 255, cb[c] & 255, cr[c] & 255);
			}
		}
	}

	private int toRgb(int y, int cb, int cr) {
		int l = lumaTable[y];
		return 0xFF000000 | clamp(l + redTable[cr]) << 16 | clamp(l + greenCbTable[cb] + greenCrTable[cr]) << 8 | clamp(l + blueTable[cb]);
	}

	private static int clamp(int fixed) {
		int v = fixed >> 16;
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}
}
