/*
 * Encodes a scene into one access unit, decodes it through a FrameScheduler into a PlaybackThread,
 * and polls the thread for a composed snapshot. It then checks sample pixels against the source
 * picture and clicks inside the anchor. The listener records anchor and size callbacks in a shared
 * Vector, which the test polls after the click.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import player.PlayerAdapter;

/**
 * A scene written with the coding classes goes through FrameScheduler and SceneManager into the
 * compositor, driven by the render thread: the composed pixels, the scene size reported to the
 * player, and an anchor press that reaches the player's link handler.
 */
class SceneCompositorTest {

	// still.png: ffmpeg -f lavfi -i testsrc=size=64x48:rate=1 -frames:v 1 still.png
	static final String PNG = new File("src/test/resources/media/still.png").getAbsolutePath();
	/**
	 * The anchor's target URL; the listener's recorded event is compared against it.
	 */
	static final String PAGE = "http://example.org/page.html";

	static AppearanceFields appearance(float r, float g, float b) {
		return new AppearanceFields(new Material2DFields(new float[] { r, g, b }, true, 0f), null);
	}

	/** OrderedGroup { Bitmap (half size) over ImageTexture, yellow Text, Anchor { red Rectangle } }. */
	static byte[] scene(ChannelConfig config) throws Exception {
		// The same table is passed to TextFields and to encode, so both use one id map.
		Hashtable ids = new Hashtable();
		OrderedGroupFields root = new OrderedGroupFields();
		ImageTextureFields texture = new ImageTextureFields();
		texture.values[0] = new MultipleValue(new UrlValue(PNG));
		BitmapFields bitmap = new BitmapFields();
		bitmap.values[0] = new Vec2fValue(0.5f, 0.5f);
		root.attach(new ShapeFields(new AppearanceFields(null, texture), bitmap));
		root.attach(new ShapeFields(appearance(1, 1, 0), new TextFields(new String[] { "TT" },
				new FontStyleFields("SANS", "BOLD", new String[] { "END" }, 20), 5, config, ids)));
		AnchorFields anchor = new AnchorFields();
		// Slot 5 of the anchor holds its URL list; a hit on the anchor should report this URL.
		anchor.values[5] = new MultipleValue(new UrlValue(PAGE));
		RectangleFields rectangle = new RectangleFields();
		rectangle.values[0] = new Vec2fValue(12, 8);
		anchor.attach(new ShapeFields(appearance(1, 0, 0), rectangle));
		root.attach(anchor);
		BitStream out = new BitStream(4096);
		new SceneReplace(root).encode(out, config, ids);
		// A 0 bit ends the command list; SceneRouteTest writes a 1 before each further command.
		out.writeBit(0);
		out.finish();
		// Only the bytes actually written are copied out of the 4096-byte buffer.
		byte[] au = new byte[out.bytesRead()];
		System.arraycopy(out.getBuffer(), 0, au, 0, au.length);
		return au;
	}

	static void assertColor(int expected, int actual, int tolerance) {
		// Compares the blue, green and red bytes separately and ignores alpha, allowing each to
		// differ by the tolerance.
		for (int shift = 0; shift < 24; shift += 8) {
			int d = Math.abs((expected >> shift & 255) - (actual >> shift & 255));
			assertTrue(d <= tolerance, Integer.toHexString(actual) + " is not " + Integer.toHexString(expected));
		}
	}

	@Test
	void composesTheSceneAndFollowsTheAnchor() throws Exception {
		final Vector events = new Vector();
		MediaPlayer player = new MediaPlayer();
		player.addListener(new PlayerAdapter() {
			public void handleAnchor(String url) {
				events.addElement("anchor " + url);
			}

			public void preferSize(int w, int h) {
				events.addElement("size " + w + "x" + h);
			}
		});
		// The 64x48 size here matches the view size and the expected "size 64x48" event.
		ChannelConfig config = new ChannelConfig(10, 8, true, 64, 48);
		PlaybackThread thread = new PlaybackThread(new MediaClock(), false);
		thread.setHost(player);
		Component view = thread.getVideoComponent();
		view.setSize(64, 48);
		FrameScheduler scheduler = new FrameScheduler(thread.getCommandSink(), null, player);
		scheduler.setConfig(-1, config);
		byte[] au = scene(config);
		scheduler.decodePacket(new SampleData(au, au.length, 0L, 0L, true));
		thread.startRendering();
		try {
			BufferSource frame = null;
			// Polls about every 10 ms for up to roughly 2 s, because the snapshot appears only
			// after the render thread composes a frame.
			for (int i = 0; i < 200 && frame == null; i++) {
				Thread.sleep(10);
				frame = thread.getSnapshot();
			}
			assertNotNull(frame);
			assertEquals(64, frame.getWidth());
			assertEquals(48, frame.getHeight());
			BufferedImage image = frame.getImage();
			BufferedImage png = ImageIO.read(new File(PNG));
			// The anchor is the last child, so its red rectangle is drawn on top at the centre.
			assertColor(0xff0000, image.getRGB(32, 24), 0);
			// the bitmap covers x 16..48, y 12..36 at half the picture's size
			assertColor(png.getRGB(56, 40), image.getRGB(44, 32), 40);
			// By the same mapping, (20,30) maps to (8,36).
			assertColor(png.getRGB(8, 36), image.getRGB(20, 30), 40);
			assertColor(0, image.getRGB(2, 2), 0);
			assertColor(0, image.getRGB(61, 45), 0);
			int yellow = 0;
			// Only pixels that are exactly yellow count, and only in the top-left quarter of the
			// frame.
			for (int y = 0; y < 24; y++)
				for (int x = 0; x < 32; x++)
					if ((image.getRGB(x, y) & 0xffffff) == 0xffff00)
						yellow++;
			assertTrue(yellow > 20, "text pixels: " + yellow);

			// The point (30,22) lies inside the red rectangle, so the press lands on the anchor.
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 30, 22, 1, false, MouseEvent.BUTTON1));
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, 0, 30, 22, 1, false, MouseEvent.BUTTON1));
			// The anchor event may arrive after the dispatch returns, so the test polls for it
			// again.
			for (int i = 0; i < 200 && !events.contains("anchor " + PAGE); i++)
				Thread.sleep(10);
			assertTrue(events.contains("anchor " + PAGE), events.toString());
			assertTrue(events.contains("size 64x48"), events.toString());
		} finally {
			// Stopping the thread in finally ends rendering even when an assertion fails.
			thread.stop();
		}
	}
}
