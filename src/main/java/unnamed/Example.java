package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import player.PlayerControlPanel;
import player.PlayerControlPanelFactory;

/**
 * The program's start: plays the file or URL given on the command line in a window, with the
 * "Default" control panel under it when one is available.
 */
public class Example {
	public static void main(String[] args) {
		if (args.length != 1) {
			System.err.println("usage: java unnamed.Example <file or URL>");
			System.exit(2);
		}
		final MediaPlayer player = new MediaPlayer();
		Frame frame = new Frame(args[0]);
		frame.add(player, BorderLayout.CENTER);
		PlayerControlPanel panel = PlayerControlPanelFactory.createPlayerControlPanel("Default", player);
		if (panel != null) {
			panel.attachToPlayer();
			frame.add(panel, BorderLayout.SOUTH);
		}
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				player.stopUrl();
				System.exit(0);
			}
		});
		// until the scene gives its size
		player.setSize(320, 240);
		frame.pack();
		frame.setVisible(true);
		try {
			player.open(args[0]);
			player.start();
		} catch (java.io.IOException e) {
			System.err.println(args[0] + ": " + e);
			System.exit(1);
		}
	}
}
