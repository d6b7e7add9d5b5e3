/*
 * Lays out a play/pause control and a stop control left to right. A press runs the control's
 * Runnable, which calls the panel's PlayerControl. Each state change seen by the listener from
 * createListener goes to refresh, which sets the symbols and decides which controls respond.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import player.PlayerAdapter;
import player.PlayerControl;
import player.PlayerControlPanel;
import player.PlayerListener;

/**
 * The "Mini" control panel: play/pause and stop. Its controls are lightweight components that
 * draw themselves, so the panel also works where AWT has no native peers.
 * Loaded by name from PlayerControlPanelFactory.
 */
public class MiniControlPanel extends PlayerControlPanel {

	/** A lightweight control: a symbol, a bar or a text, that runs its action when used. */
	static class Control extends Component {
		static final int PLAY = 0, PAUSE = 1, STOP = 2, SOUND = 3, MUTED = 4, BAR = 5, TEXT = 6;

		int kind;
		boolean active = true;
		/** Where the knob of a bar stands, 0 to 1. */
		double value;
		String text = "";
		private final Runnable action;

		Control(int kind, int width, Runnable action) {
			this.kind = kind;
			this.action = action;
			setSize(width, 20);
			// One adapter serves both listener kinds: presses reach use for every kind, drags only
			// for a bar, so dragging a bar's knob updates value continuously.
			MouseAdapter mouse = new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					use(e);
				}

				public void mouseDragged(MouseEvent e) {
					if (Control.this.kind == BAR) {
						use(e);
					}
				}
			};
			addMouseListener(mouse);
			addMouseMotionListener(mouse);
		}

		private void use(MouseEvent e) {
			// An inactive control, or one built without an action, ignores input and keeps its
			// value.
			if (!active || action == null) {
				return;
			}
			if (kind == BAR) {
				// The knob follows the pointer as a fraction of the width, clamped to 0..1: at x
				// 30 on a 60-wide bar it is 0.5, and a drag past either end gives 0 or 1.
				value = Math.max(0, Math.min(1, e.getX() / (double) getWidth()));
			}
			action.run();
			repaint();
		}

		void show(int kind, boolean active) {
			// Repaints only when the kind or the active state actually changes, since refresh
			// calls this on every state change.
			if (kind != this.kind || active != this.active) {
				this.kind = kind;
				this.active = active;
				repaint();
			}
		}

		public Dimension getPreferredSize() {
			return getSize();
		}

		public void paint(Graphics g) {
			int w = getWidth(), h = getHeight();
			g.setColor(active ? Color.black : Color.gray);
			switch (kind) {
			case PLAY:
				g.fillPolygon(new int[] {w / 2 - 5, w / 2 + 6, w / 2 - 5}, new int[] {4, h / 2, h - 4}, 3);
				break;
			case PAUSE:
				g.fillRect(w / 2 - 5, 4, 4, h - 8);
				g.fillRect(w / 2 + 1, 4, 4, h - 8);
				break;
			case STOP:
				g.fillRect(w / 2 - 5, h / 2 - 5, 10, 10);
				break;
			case SOUND:
			case MUTED:
				g.fillRect(w / 2 - 6, h / 2 - 3, 4, 6);
				g.fillPolygon(new int[] {w / 2 - 2, w / 2 + 4, w / 2 + 4, w / 2 - 2}, new int[] {h / 2 - 3, 3, h - 3, h / 2 + 3}, 4);
				if (kind == MUTED) {
					g.drawLine(w / 2 - 7, 3, w / 2 + 6, h - 3);
				}
				break;
			case BAR:
				g.drawRect(0, h / 2 - 2, w - 1, 4);
				// The knob is 6 pixels wide and moves over w - 6, so at value 1 on a 100-wide bar
				// it starts at 94 and stays inside.
				g.fillRect((int) (value * (w - 6)), 3, 6, h - 6);
				break;
			default:
				g.drawString(text, 2, h - 6);
			}
		}
	}

	protected final Control play = new Control(Control.PLAY, 24, new Runnable() {
		public void run() {
			playOrPause();
		}
	});

	protected final Control stop = new Control(Control.STOP, 24, new Runnable() {
		public void run() {
			try {
				// Any exception from the player is dropped.
				control.stop();
			} catch (Exception e) {
			}
		}
	});

	public MiniControlPanel() {
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
		add(play);
		add(stop);
	}

	/** Pauses while playing, resumes while paused, starts otherwise (closed: a play request). */
	final void playOrPause() {
		try {
			switch (control.getState()) {
			case PlayerControl.PLAYING:
				control.pause();
				break;
			case PlayerControl.PAUSED:
				control.resume();
				break;
			default:
				control.start();
			}
		} catch (Exception e) {
		}
	}

	public PlayerListener createListener() {
		return new PlayerAdapter() {
			public void changedState(int state) {
				refresh();
			}
		};
	}

	public void refresh() {
		int state = control.getState();
		// While playing, the play control shows the pause symbol; in the closed state it responds
		// only when playInClosed is set, and stop responds only while playing or paused.
		play.show(state == PlayerControl.PLAYING ? Control.PAUSE : Control.PLAY,
				state != PlayerControl.CLOSED || playInClosed);
		stop.show(Control.STOP, state == PlayerControl.PLAYING || state == PlayerControl.PAUSED);
	}
}
