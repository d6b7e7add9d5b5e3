package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import player.PlayerScreenCapture;

/** The capture of a player showing a known image. */
class ScreenCaptureTest {

	// still.png: ffmpeg -f lavfi -i testsrc=size=64x48:rate=1 -frames:v 1 still.png
	static final File PNG = new File("src/test/resources/media/still.png");

	/** The 64x48 pixels in the middle of the image, as RGB. */
	static int[] pixels(BufferedImage image) {
		int x = (image.getWidth() - 64) / 2, y = (image.getHeight() - 48) / 2;
		int[] px = image.getRGB(x, y, 64, 48, null, 0, 64);
		for (int i = 0; i < px.length; i++)
			px[i] &= 0xFFFFFF;
		return px;
	}

	@Test
	void capturesTheSceneAndWritesEachFormat() throws Exception {
		int[] want = pixels(ImageIO.read(PNG));
		MediaPlayer p = new MediaPlayer();
		assertEquals(null, p.getScreenCapture());
		p.open(PNG.getAbsolutePath());
		p.start();
		PlayerScreenCapture capture = null;
		// the first frames may come before the picture
		for (int i = 0; i < 250; i++) {
			Thread.sleep(20);
			capture = p.getScreenCapture();
			if (capture != null && Arrays.equals(want, pixels((BufferedImage) capture.getImage())))
				break;
		}
		p.stopUrl();
		assertNotNull(capture);
		// the scene is the picture, in the middle of the image
		BufferedImage image = (BufferedImage) capture.getImage();
		assertEquals(image.getWidth(), capture.getWidth());
		assertEquals(image.getHeight(), capture.getHeight());
		assertArrayEquals(want, pixels(image));

		String[] formats = p.getScreenCaptureFormats();
		assertTrue(Arrays.asList(formats).containsAll(Arrays.asList("png", "jpg", "bmp")));
		for (int i = 0; i < formats.length; i++) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			capture.write(out, formats[i]);
			BufferedImage back = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
			assertEquals(capture.getWidth(), back.getWidth(), formats[i]);
			assertEquals(capture.getHeight(), back.getHeight(), formats[i]);
		}
	}
}
