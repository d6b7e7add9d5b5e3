package unnamed;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;

/**
 * The Java FrameBuffer: an image that shares the buffer's pixel array, so a frame drawn into the
 * pixels is the image's content.
 */
public class JavaFrameBuffer extends FrameBuffer {

	public void setSize(int width, int height) {
		super.setSize(width, height);
		DirectColorModel model = new DirectColorModel(24, 0xFF0000, 0xFF00, 0xFF);
		DataBufferInt buffer = new DataBufferInt(getPixels(), width * height);
		setImage(new BufferedImage(model, Raster.createPackedRaster(buffer, width, height, width, model.getMasks(), null), false, null));
	}

	/** The image reads the pixels directly: nothing is copied. */
	public void updateImage() {
	}
}
