package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import player.PlayerAdapter;
import player.PlayerControl;

/**
 * The terminal through the player, headless. media/av.mp4 (2 s, MPEG-4 video 64x48 at 10 fps and
 * AAC).
 */
class MediaPlayerTest {
	static final String AV = new File("src/test/resources/media/av.mp4").getAbsolutePath();

	/** Records the events of a player as "name value". */
	static class Events extends PlayerAdapter {
		final Vector seen = new Vector();

		public void changedState(int s) {
			seen.addElement("state " + s);
		}

		public void urlChanged(String u) {
			seen.addElement("url " + u);
		}

		public void speedChanged(double s) {
			seen.addElement("speed " + s);
		}

		public void mirroringXChanged(boolean b) {
			seen.addElement("mirrorX " + b);
		}

		public void playerTime(long t) {
			if (t > 0 && !seen.contains("time"))
				seen.addElement("time");
		}
	}

	static void waitFor(PlayerControl p, long time, long timeout) throws InterruptedException {
		long end = System.currentTimeMillis() + timeout;
		while (p.getTime() < time && System.currentTimeMillis() < end)
			Thread.sleep(20);
	}

	@Test
	void openStartTimeAdvancesStop() throws Exception {
		MediaPlayer p = new MediaPlayer();
		assertEquals(PlayerControl.CLOSED, p.getState());
		p.open(AV);
		assertEquals("Stopped", p.getStateName());
		assertEquals(2000, p.getDuration(), 100);
		p.start();
		assertEquals(PlayerControl.PLAYING, p.getState());
		waitFor(p, 500, 5000);
		assertTrue(p.getTime() >= 500, "time " + p.getTime());
		assertTrue(p.getActualFPS() > 0);
		p.stop();
		long stopped = p.getTime();
		assertEquals(PlayerControl.STOPPED, p.getState());
		Thread.sleep(200);
		assertEquals(stopped, p.getTime());
		p.close();
		assertEquals(PlayerControl.CLOSED, p.getState());
		assertNull(p.getScreenCapture());
	}

	@Test
	void pauseHoldsTimeAndResumeGoesOn() throws Exception {
		MediaPlayer p = new MediaPlayer();
		p.open(AV);
		p.start();
		waitFor(p, 300, 5000);
		assertTrue(p.canPause());
		p.pause();
		long t = p.getTime();
		// a new speed waits for resume
		p.setSpeed(2.0);
		Thread.sleep(300);
		assertEquals(t, p.getTime());
		p.step(1);
		assertEquals(t + 33, p.getTime(), 2);
		p.resume();
		assertEquals(2.0, p.getSpeed());
		waitFor(p, t + 300, 3000);
		assertTrue(p.getTime() >= t + 300);
		p.stopUrl();
	}

	@Test
	void seekNeedsASourceThatSeeks() throws Exception {
		MediaPlayer p = new MediaPlayer();
		p.open(AV);
		p.start();
		// a local file plays from its start only
		assertFalse(p.canSeek());
		assertThrows(IllegalStateException.class, () -> p.seek(1000));
		p.stopUrl();
	}

	/** The repeat starts the file again at 0 at its end, on one new poll thread; the old one ends. */
	static void repeatStartsAgainAtTheEnd(PlayerControl p, Class player) throws Exception {
		int others = pollThreads(player);
		Events ev = new Events();
		p.addListener(ev);
		p.open(AV);
		p.start();
		p.setPlayerEndAction(PlayerControl.END_ACTION_REPEAT);
		p.setSpeed(2.0);
		waitFor(p, 1500, 5000);
		// at 2.0 the 2 s file ends after about 1 s of play; the repeat starts it at 0 again
		long end = System.currentTimeMillis() + 4000;
		while (ev.seen.lastIndexOf("state 1") < 2 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		int stop = ev.seen.lastIndexOf("state 1");
		assertTrue(stop > 2, ev.seen.toString());
		end = System.currentTimeMillis() + 2000;
		while (ev.seen.lastIndexOf("state 2") < stop && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertEquals(PlayerControl.PLAYING, p.getState());
		assertTrue(p.getTime() < 1500, "time " + p.getTime());
		Thread.sleep(200);
		assertEquals(others + 1, pollThreads(player));
		p.stopUrl();
		Thread.sleep(200);
		assertEquals(others, pollThreads(player));
	}

	@Test
	void repeatStartsAgainAtTheEnd() throws Exception {
		repeatStartsAgainAtTheEnd(new MediaPlayer(), MediaPlayer.class);
		repeatStartsAgainAtTheEnd(new MediaPanel(), MediaPanel.class);
	}

	@Test
	void eventsInOrder() throws Exception {
		MediaPlayer p = new MediaPlayer();
		Events ev = new Events();
		p.addListener(ev);
		p.open(AV);
		p.start();
		waitFor(p, 100, 5000);
		p.setSpeed(2.0);
		p.setMirroringX(true);
		assertTrue(p.getMirroringX());
		p.stop();
		p.close();
		Vector want = new Vector();
		want.addElement("state 1");
		want.addElement("url " + AV);
		want.addElement("state 2");
		want.addElement("time");
		want.addElement("speed 2.0");
		want.addElement("mirrorX true");
		want.addElement("state 1");
		want.addElement("state 0");
		assertEquals(want, ev.seen);
		assertThrows(NullPointerException.class, () -> p.open(null));
		assertThrows(IOException.class, () -> p.open(AV + ".missing.mp4"));
	}

	@Test
	void mediaPanelPlaysTheSameFile() throws Exception {
		MediaPanel p = new MediaPanel();
		p.open(AV);
		p.start();
		waitFor(p, 500, 5000);
		assertTrue(p.getTime() >= 500);
		p.pause();
		assertEquals(PlayerControl.PAUSED, p.getState());
		assertNotNull(p.getScreenCapture());
		p.stopUrl();
		assertEquals(PlayerControl.CLOSED, p.getState());
	}

	static void waitForSceneSize(PlayerControl p) throws InterruptedException {
		for (int i = 0; i < 250 && p.getPreferredSceneSize().width <= 0; i++)
			Thread.sleep(20);
	}

	/** A file's scene takes the size of its picture, here from the MPEG-4 video configuration. */
	@Test
	void mp4SceneHasThePictureSize() throws Exception {
		MediaPlayer p = new MediaPlayer();
		final Vector sizes = new Vector();
		p.addListener(new PlayerAdapter() {
			public void preferSize(int w, int h) {
				sizes.addElement(w + "x" + h);
			}
		});
		p.open(AV);
		p.start();
		waitForSceneSize(p);
		assertEquals(new Dimension(64, 48), p.getPreferredSceneSize());
		p.stopUrl();
		assertTrue(sizes.contains("64x48"), sizes.toString());
	}

	/** Scaled, the scene of an image (sized by its PNG header) fills the player. */
	@Test
	void scalingStretchesTheSceneToThePlayer() throws Exception {
		File png = new File("src/test/resources/media/still.png");
		BufferedImage picture = ImageIO.read(png);
		MediaPanel p = new MediaPanel();
		p.setSize(128, 96);
		p.doLayout();
		p.setScaling(true);
		p.open(png.getAbsolutePath());
		p.start();
		waitForSceneSize(p);
		assertEquals(new Dimension(64, 48), p.getPreferredSceneSize());
		// each pixel of the picture shown as 2x2 (the first frames may come before the picture)
		BufferedImage shown = new BufferedImage(128, 96, BufferedImage.TYPE_INT_RGB);
		int differ = -1;
		for (int i = 0; i < 250 && differ != 0; i++, Thread.sleep(20)) {
			p.getComponent(0).paint(shown.getGraphics());
			differ = 0;
			for (int y = 0; y < 96; y++)
				for (int x = 0; x < 128; x++)
					differ += shown.getRGB(x, y) == picture.getRGB(x / 2, y / 2) ? 0 : 1;
		}
		p.stopUrl();
		assertEquals(0, differ);
	}

	/** The threads now running the run method of a class (a player's end-of-media poll loop). */
	static int pollThreads(Class player) {
		int n = 0;
		for (java.util.Iterator i = Thread.getAllStackTraces().values().iterator(); i.hasNext();) {
			StackTraceElement[] frames = (StackTraceElement[]) i.next();
			for (int f = 0; f < frames.length; f++)
				if (frames[f].getClassName().equals(player.getName()) && frames[f].getMethodName().equals("run")) {
					n++;
					break;
				}
		}
		return n;
	}

	/**
	 * A listener that ends the end action, or stops, from its playerTime event: the event comes
	 * under the player's lock, and the poll thread that waits for the lock meanwhile ends.
	 */
	static void endActionOffFromAListener(final PlayerControl p, final boolean stop) throws Exception {
		final Vector done = new Vector();
		p.addListener(new PlayerAdapter() {
			public void playerTime(long t) {
				if (t > 0 && done.isEmpty()) {
					done.addElement("called");
					try {
						Thread.sleep(150);
						if (stop)
							p.stop();
						else
							p.setPlayerEndAction(PlayerControl.END_ACTION_CONTINUE);
					} catch (Exception e) {
					}
					done.addElement("returned");
				}
			}
		});
		p.open(AV);
		p.setPlayerEndAction(PlayerControl.END_ACTION_STOP);
		p.start();
		for (int i = 0; i < 150 && done.size() < 2; i++)
			Thread.sleep(20);
		assertEquals(2, done.size());
		assertEquals(stop ? PlayerControl.STOPPED : PlayerControl.PLAYING, p.getState());
		p.stopUrl();
	}

	@Test
	void endActionOffOrStopFromAListenerReturns() throws Exception {
		endActionOffFromAListener(new MediaPlayer(), false);
		endActionOffFromAListener(new MediaPlayer(), true);
		endActionOffFromAListener(new MediaPanel(), false);
		endActionOffFromAListener(new MediaPanel(), true);
	}

	/** How many times this process holds the file open. */
	static int openHandles(File file) throws IOException {
		int n = 0;
		File[] fds = new File("/proc/self/fd").listFiles();
		for (int i = 0; fds != null && i < fds.length; i++)
			if (fds[i].getCanonicalPath().equals(file.getCanonicalPath()))
				n++;
		return n;
	}

	/**
	 * An open whose initial descriptor cannot be read or built fails and leaves the player closed,
	 * without the source, its file closed and the render thread ended. media/pcm.mov has no stream the player decodes:
	 * ffmpeg -f lavfi -i sine=d=1 -ar 8000 -c:a pcm_s16le pcm.mov
	 */
	static void failedOpenReleasesTheSource(PlayerControl p) throws Exception {
		// an IM1 multiplex whose IOD is cut short
		File m4x = File.createTempFile("cut", ".m4x");
		m4x.deleteOnExit();
		java.io.DataOutputStream out = new java.io.DataOutputStream(new java.io.FileOutputStream(m4x));
		out.writeBytes("M4XF");
		out.writeInt(0);
		out.writeInt(1000);
		out.writeLong(1000);
		out.writeLong(0);
		out.writeShort(0);
		out.writeShort(3);
		out.write(new byte[] {0x02, 45, 0x00, 0});
		out.close();
		File mov = new File("src/test/resources/media/pcm.mov");
		int renderers = pollThreads(PlaybackThread.class);
		for (File file : new File[] {m4x, mov}) {
			assertThrows(IOException.class, () -> p.open(file.getPath()));
			assertEquals(PlayerControl.CLOSED, p.getState());
			assertEquals(0, p.getDuration(), file.getName());
			assertEquals(0, openHandles(file), file.getName());
			Thread.sleep(100);
			assertEquals(renderers, pollThreads(PlaybackThread.class), file.getName());
		}
		p.open(AV);
		assertEquals(PlayerControl.STOPPED, p.getState());
		p.close();
	}

	@Test
	void failedOpenReleasesTheSource() throws Exception {
		failedOpenReleasesTheSource(new MediaPlayer());
		failedOpenReleasesTheSource(new MediaPanel());
	}
}
