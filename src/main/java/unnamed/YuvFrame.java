/*
 * Allocates three planes for a width by height frame: a full-size Y plane and U and V planes at
 * half width and half height. Every byte starts as 0x80.
 */
package unnamed;

public class YuvFrame {
	public byte[] yPlane;
	public byte[] uPlane;
	public byte[] vPlane;
	public long timestamp = 0;
	public int width = 0;
	public int height = 0;
	public int rotation = 0;
	public int orientation = 0;
	
	public YuvFrame(int width, int height) {
		yPlane = new byte[width * height];
		// Odd sizes round down; for example, 5 by 3 gives 2-byte U and V planes beside a 15-byte Y
		// plane.
		uPlane = new byte[(width >> 1) * (height >> 1)];
		vPlane = new byte[(width >> 1) * (height >> 1)];

		for (int index = 0; index < (width >> 1) * (height >> 1); index++) {
			vPlane[index] = (byte) 0x80;
			uPlane[index] = (byte) 0x80;
		}
		
		for (int index = 0; index < (width * height); index++) {
			yPlane[index] = (byte) 0x80;
		}
	}
}
