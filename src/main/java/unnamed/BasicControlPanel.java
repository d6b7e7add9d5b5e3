/*
 * Adds a seek bar, a time text, a mute toggle and a volume bar after the Mini panel's controls.
 * Player state, time, mute and volume events all trigger refresh, which reads every value back
 * from the control.
 */
package unnamed;

import player.PlayerAdapter;
import player.PlayerListener;

/**
 * The "Basic" control panel: the Mini panel's play/pause and stop, a position bar that seeks,
 * the time and duration, mute and volume.
 * Loaded by name from PlayerControlPanelFactory.
 */
public class BasicControlPanel extends MiniControlPanel {

	protected final Control position = new Control(Control.BAR, 120, new Runnable() {
		public void run() {
			try {
				// The bar value is a fraction of the duration, so 0.25 of 200000 ms seeks to 50000
				// ms. Any exception from the seek is ignored.
				control.seek((long) (position.value * control.getDuration()));
			} catch (Exception e) {
			}
		}
	});

	protected final Control time = new Control(Control.TEXT, 90, null);

	protected final Control mute = new Control(Control.SOUND, 24, new Runnable() {
		public void run() {
			control.setMute(!control.getMute());
		}
	});

	protected final Control volume = new Control(Control.BAR, 50, new Runnable() {
		public void run() {
			control.setVolume(volume.value);
		}
	});

	public BasicControlPanel() {
		add(position);
		add(time);
		add(mute);
		add(volume);
	}

	/**
	 * Minutes are unpadded and seconds take two digits, so 125000 ms gives 2:05.
	 */
	static String format(long millis) {
		long seconds = millis / 1000;
		return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
	}

	public PlayerListener createListener() {
		return new PlayerAdapter() {
			public void changedState(int state) {
				refresh();
			}

			public void playerTime(long t) {
				refresh();
			}

			public void muteChanged(boolean muted) {
				refresh();
			}

			public void volumeChanged(double value) {
				refresh();
			}
		};
	}

	public void refresh() {
		super.refresh();
		// Requiring a positive duration keeps the division below from dividing by zero. A time
		// past the duration caps the bar at 1.
		boolean seekable = control.canSeek() && control.hasDuration() && control.getDuration() > 0;
		long t = control.getTime();
		position.show(Control.BAR, seekable);
		position.value = seekable ? Math.min(1.0, t / (double) control.getDuration()) : 0;
		time.text = format(t) + (control.hasDuration() ? " / " + format(control.getDuration()) : "");
		mute.show(control.getMute() ? Control.MUTED : Control.SOUND, true);
		volume.value = control.getVolume();
		position.repaint();
		time.repaint();
		volume.repaint();
	}
}
