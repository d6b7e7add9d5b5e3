/*
 * Tests the control panels that PlayerControlPanelFactory builds by sending mouse presses straight
 * to their components and checking the MediaPlayer's state and the panel's button fields. press
 * uses dispatchEvent, so no window or screen is needed. waitForState polls because a state change
 * may arrive after the call that caused it has returned. Each test attaches the panel to the
 * player before pressing anything, so the buttons follow the player.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import player.PlayerAdapter;
import player.PlayerControl;
import player.PlayerControlPanel;
import player.PlayerControlPanelFactory;

/** The control panels of PlayerControlPanelFactory driving a MediaPlayer, headless. */
class ControlPanelTest {
	static final String AV = new File("src/test/resources/media/av.mp4").getAbsolutePath();

	/**
	 * The press lands at x with y 5, one click and no modifiers; x matters only on the seek and
	 * volume bars, where it picks a fraction of the bar's width.
	 */
	static void press(Component c, int x) {
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, 5, 1, false));
	}

	/**
	 * Polls for up to two seconds (100 tries of 20 ms), then asserts, so a timeout fails and
	 * reports the state that was reached.
	 */
	static void waitForState(PlayerControl p, int state) throws InterruptedException {
		for (int i = 0; i < 100 && p.getState() != state; i++) {
			Thread.sleep(20);
		}
		assertEquals(state, p.getState());
	}

	@Test
	void registryListsMiniBasicAndDefault() {
		// With the Default alias the factory lists three names; without it, two, and Default
		// builds a Basic panel.
		String[] names = PlayerControlPanelFactory.getControlPanelNames(true);
		Arrays.sort(names);
		assertEquals(Arrays.asList("Basic", "Default", "Mini"), Arrays.asList(names));
		assertEquals(2, PlayerControlPanelFactory.getNumAvailableControlPanels(false));
		assertEquals("Basic", PlayerControlPanelFactory.getDefaultPanelName());
		assertTrue(PlayerControlPanelFactory.createPlayerControlPanel("Default", new MediaPlayer()) instanceof BasicControlPanel);
	}

	@Test
	void panelsDrivePlayPauseAndStop() throws Exception {
		for (String name : new String[] {"Mini", "Basic"}) {
			MediaPlayer p = new MediaPlayer();
			// Both names are cast to MiniControlPanel, so the Basic panel must be one too; the
			// same checks run for each.
			MiniControlPanel panel = (MiniControlPanel) PlayerControlPanelFactory.createPlayerControlPanel(name, p);
			panel.attachToPlayer();
			panel.refresh();
			assertFalse(panel.play.active);
			p.open(AV);
			waitForState(p, PlayerControl.STOPPED);
			assertTrue(panel.play.active);
			assertFalse(panel.stop.active);

			press(panel.play, 5);
			waitForState(p, PlayerControl.PLAYING);
			// While playing, the play button shows as pause, and pressing it again pauses.
			assertEquals(MiniControlPanel.Control.PAUSE, panel.play.kind);
			assertTrue(panel.stop.active);
			press(panel.play, 5);
			waitForState(p, PlayerControl.PAUSED);
			assertEquals(MiniControlPanel.Control.PLAY, panel.play.kind);
			press(panel.stop, 5);
			waitForState(p, PlayerControl.STOPPED);
			assertFalse(panel.stop.active);
			panel.detachFromPlayer();
			p.close();
		}
	}

	@Test
	void playInClosedAsksTheListeners() {
		MediaPlayer p = new MediaPlayer();
		final boolean[] asked = new boolean[1];
		p.addListener(new PlayerAdapter() {
			public void playRequestWhenClosed() {
				asked[0] = true;
			}
		});
		// Created with true, the panel keeps play active with no file open; the press goes to the
		// listeners at once, so no waiting is needed.
		PlayerControlPanel panel = PlayerControlPanelFactory.createPlayerControlPanel("Mini", p, true);
		panel.attachToPlayer();
		panel.refresh();
		assertTrue(((MiniControlPanel) panel).play.active);
		press(((MiniControlPanel) panel).play, 5);
		assertTrue(asked[0]);
	}

	@Test
	void basicPanelSeeksMutesAndSetsVolume() throws Exception {
		MediaPlayer p = new MediaPlayer();
		BasicControlPanel panel = (BasicControlPanel) PlayerControlPanelFactory.createPlayerControlPanel("Basic", p);
		panel.attachToPlayer();
		p.open(AV);
		p.start();
		p.pause();
		panel.refresh();
		// av.mp4 lasts two seconds, so the time text ends with that duration.
		assertTrue(panel.time.text.endsWith("/ 0:02"));
		assertEquals(p.canSeek() && p.hasDuration(), panel.position.active);
		// Seeking is tried only if the panel enabled the bar; a press at half its width should
		// land within 100 of half the duration.
		if (panel.position.active) {
			press(panel.position, panel.position.getWidth() / 2);
			assertEquals(p.getDuration() / 2, p.getTime(), 100);
		}
		press(panel.mute, 5);
		assertTrue(p.getMute());
		assertEquals(MiniControlPanel.Control.MUTED, panel.mute.kind);
		// A press at a quarter of the bar's width sets the volume to about 0.25.
		press(panel.volume, panel.volume.getWidth() / 4);
		assertEquals(0.25, p.getVolume(), 0.05);
		p.close();
	}
}
