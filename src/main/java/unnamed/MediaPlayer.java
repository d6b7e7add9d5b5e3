package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import player.PlayerControl;
import player.PlayerListener;
import player.PlayerScreenCapture;
import player.PlayerStreamMonitoring;

public class MediaPlayer extends Panel implements PlayerControl, SyncSink,
		ControlHost, StateHost, Runnable, ComponentListener {
	static {
		// Each step has its own try so one failure, including an Error from a missing class,
		// neither skips the later steps nor stops the class from loading.
		try {
			EngineLoader.init();
		} catch (Throwable t) {
		}
		try {
			HandlerFactory.initialize();
		} catch (Throwable t) {
		}
		try {
			GlobalConfig.apply(GlobalConfig.getDefault());
		} catch (Throwable t) {
		}
		try {
			// Looked up by name so this class still loads without Swing; the field stays null when
			// it is absent.
			swingComponentClass = Class.forName("javax.swing.JComponent");
		} catch (Throwable t) {
		}
	}

	/**
	 * Volatile and read outside the lock. stop() holds the lock while it tears down, so callbacks
	 * check this flag first and skip their synchronized work rather than block on the monitor.
	 */
	private volatile boolean stopping;

	public MediaPlayer() {
		this.initialize(new DmifServiceOpener());
	}

	/**
	 * Entry points for the helper threads; each takes the player lock through the synchronized
	 * fire method.
	 */
	public static void firePlayerTimeStatic(MediaPlayer player, long time) {
		player.firePlayerTime(time);
	}

	public static void fireFPSStatic(MediaPlayer player, float fps) {
		player.fireActualFPS(fps);
	}

	public static void fireServerTimeStatic(MediaPlayer player, long time) {
		player.fireServerNTPTimeOrigin(time);
	}

	public static void fireAnchorStatic(MediaPlayer player, String anchor) {
		player.fireHandleAnchor(anchor);
	}

	/**
	 * Fires PlayerListener.actualFPS
	 */
	private final synchronized void fireActualFPS(float fps) {
		// Listeners run in registration order while the player lock is held.
		for (Enumeration e = this.listeners.elements(); e.hasMoreElements();) {
			PlayerListener listener = (PlayerListener) e.nextElement();
			listener.actualFPS(fps);
		}
	}

	/**
	 * Add a listener for player events
	 */
	public final synchronized void addListener(PlayerListener listener) {
		// Null and duplicate listeners are ignored, so each one hears an event once.
		if (listener != null && !this.listeners.contains(listener)) {
			this.listeners.addElement(listener);
		}
	}

	/**
	 * Handles a link: web pages go to the listeners as anchors, other
	 * addresses are played
	 */
	public final void handleLink(LinkRequest request) {
		LinkTarget target = request.getTarget();
		if (target.isInternal()) {
			return;
		} else {
			boolean direct = false;
			String address = target.getUrl();
			if (address == null) {
				return;
			} else {
				address = address.toLowerCase();
				// Only http and https addresses can go to the listeners; any other scheme is
				// always played.
				if (address.startsWith("http://") || address.startsWith("https://")) {
					// page extensions or no extension in the last path part
					if (address.endsWith(".htm") || address.endsWith(".html")
							|| address.endsWith(".asp") || address.endsWith(".jsp")
							|| address.lastIndexOf(".") <= target.getUrl().lastIndexOf("/"))
						direct = true;
				}
				// Runs on a new thread so the caller returns at once; openUrl waits for the player
				// lock and stops the current playback.
				new AnchorNavigator(target.getUrl(), direct);
			}
		}
	}

	/**
	 * True if pause() can be called
	 */
	public final synchronized boolean canPause() {
		return this.source == null ? false : this.source.isStarted();
	}

	/**
	 * True if seek(pos) can be called
	 */
	public final synchronized boolean canSeek() {
		return this.source == null ? false : this.source.isPaused();
	}

	/**
	 * True if setVolume(v) can be called
	 */
	public final synchronized boolean canSetVolume() {
		return this.audio.isVolumeAdjustable();
	}

	/**
	 * Fires PlayerListener.changedState
	 */
	private final synchronized void fireStateChanged(int state) {
		for (Enumeration e = this.listeners.elements(); e.hasMoreElements();) {
			PlayerListener listener = (PlayerListener) e.nextElement();
			listener.changedState(state);
		}
	}

	/**
	 * Closes the player and releases the opened source
	 */
	public final synchronized void close() throws IOException {
		// Closing a closed player does nothing.
		if (this.state == 0) {
			return;
		}
		// Playback is stopped before the source is released.
		if (this.state == 2 || this.state == 3) {
			this.stop();
		}

		this.iod = null;

		this.source.close();
		this.source = null;

		if (this.poller != null)
			poller.halt();

		this.renderer.stop();
		this.clock.reset();
		try {
			// The join is bounded because the poller calls synchronized methods and can sit
			// blocked on the lock this method holds. 119 ms is a little more than one 99 ms poll
			// turn.
			this.poller.join(119);
		} catch (InterruptedException e) {
		}
		this.poller = null;
		this.pendingTime = 0L;
		// -1 means no scene size, so hasPreferredSceneSize turns false.
		this.sceneWidth = -1;
		this.sceneHeight = -1;
		this.applyState(0);
		System.gc();
	}

	public final synchronized void componentHidden(ComponentEvent event) {
	}

	public final synchronized void componentMoved(ComponentEvent event) {
	}

	public final synchronized void componentResized(ComponentEvent event) {
		Dimension size = this.getSize();
		this.firePlayerSize(size.width, size.height);
	}

	public final synchronized void componentShown(ComponentEvent event) {
	}

	/**
	 * Fires PlayerListener.fpsChanged
	 */
	private final synchronized void fireFPSChanged(float fps) {
		for (Enumeration e = this.listeners.elements(); e.hasMoreElements();) {
			PlayerListener listener = (PlayerListener) e.nextElement();
			listener.fpsChanged(fps);
		}
	}

	/**
	 * Current FPS reported by player
	 */
	public final synchronized float getActualFPS() {
		return this.renderer.getActualFps();
	}

	/**
	 * True - display window is auto-sized to match scene preferred size. False -
	 * default size is always used.
	 */
	public final synchronized boolean getAutoSize() {
		return this.autoSize;
	}

	/**
	 * Get buffering level (% of buffering with respect to the source timeout)
	 */
	public final synchronized int getBufferingLevel() {
		return this.bufferingLevel;
	}

	/**
	 * Media duration
	 */
	public final synchronized long getDuration() {
		return this.source == null ? 0L : this.source.getDuration();
	}

	/**
	 * Expected FPS defined by scene
	 */
	public final synchronized float getFPS() {
		return this.state == 0 ? 0.0F : this.renderer
				.getFps();
	}

	/**
	 * Returns the metrics flag
	 */
	public final boolean getMetrics() {
		return this.metricsEnabled;
	}

	/**
	 * Returns the mirroring X flag
	 */
	public final synchronized boolean getMirroringX() {
		return this.renderer.getMirroringX();
	}

	/**
	 * Returns the mirroring Y flag
	 */
	public final synchronized boolean getMirroringY() {
		return this.renderer.getMirroringY();
	}

	/**
	 * Returns the mute flag
	 */
	public final synchronized boolean getMute() {
		return this.audio.isMuted();
	}

	public final synchronized long getServerNTPTime() {
		return this.clock.getServerNtpTime();
	}

	/**
	 * Returns the player's end of stream action
	 */
	public final synchronized int getPlayerEndAction() {
		return this.endAction;
	}

	/**
	 * Size reported by scene, (-1,-1) if none specified
	 */
	public final synchronized Dimension getPreferredSceneSize() {
		return new Dimension(sceneWidth, sceneHeight);
	}

	/**
	 * Forced size if one was set, else the default preferred size
	 */
	public final synchronized Dimension getPreferredSize() {
		// A forced width of 0 means none was set. setSize never stores 0, but an auto-sized zero
		// scene size does, and then the default is used.
		if (forcedWidth != 0) {
			return new Dimension(forcedWidth, forcedHeight);
		} else {
			return super.getPreferredSize();
		}
	}

	/**
	 * Returns the current RTSP mode
	 */
	public final synchronized int getRTSPMode() {
		return DmifClient.getMode();
	}

	/**
	 * get RTSP out of Orders packets processing delay
	 * 
	 * @return the delay
	 */
	public final synchronized long getRTSPPacketOutOfOrderDelay() {
		return DmifClient.getMaxBandwidth();
	}

	/**
	 * Player window component
	 */
	public final Component getRendererComponent() {
		return this;
	}

	/**
	 * Returns the scaling flag
	 */
	public final synchronized boolean getScaling() {
		return this.renderer.getScaling();
	}

	/**
	 * Current scene image or null if there is none
	 */
	public final PlayerScreenCapture getScreenCapture() {
		ScreenGrabber grabber = null;
		BufferSource info = this.renderer.getSnapshot();
		if (info != null) {
			grabber = new ScreenGrabber(info);
		}
		return grabber;
	}

	/**
	 * Returns the supported screen capture formats
	 */
	public final String[] getScreenCaptureFormats() {
		return ScreenGrabber.getFormats();
	}

	public final synchronized Dimension getSize() {
		return super.getSize();
	}

	/**
	 * Returns the playback speed
	 */
	public final synchronized double getSpeed() {
		return this.clock.getTargetRate();
	}

	/**
	 * Returns the speed scaling flag
	 */
	public final synchronized boolean getSpeedScaling() {
		return this.renderer.getSpeedScaling();
	}

	/**
	 * Current player state
	 */
	public final synchronized int getState() {
		return this.state;
	}

	/**
	 * Current player state name
	 */
	public final synchronized String getStateName() {
		switch (this.state) {
		case 1:
			return "Stopped";
		case 2:
			return "Playing";
		case 3:
			return "Paused";
		default:
			return "Closed";
		}
	}

	/**
	 * Returns the player's time
	 */
	public final synchronized long getTime() {
		// Non-zero only after stop() or the end of media, and then it holds the saved position. A
		// position saved at exactly 0 reads from the clock instead.
		if (this.pendingTime != 0L) {
			return this.pendingTime;
		} else {
			return this.clock.getMediaTime();
		}
	}

	/**
	 * Returns the player's volume
	 */
	public final synchronized double getVolume() {
		return this.audio.getVolume();
	}

	/**
	 * Open specified address. A short hand for chained stop/open/start calls
	 */
	public final synchronized void openUrl(String address) {
		// Opens with mode 1, where open() uses 0. An IOException is dropped and leaves the player
		// closed or stopped.
		try {
			this.stopUrl();
			this.openSource(address, 1);
			this.start();
		} catch (IOException e) {
		}
	}

	/**
	 * Applies the end action once the time passes the duration; true if the
	 * end was reached
	 */
	private final synchronized boolean checkEndOfMedia() {
		// A poll thread let in while stopPollThread waits for it acts no more.
		if (!this.hasDuration() || this.getState() == 0
				|| this.getState() == 1 || this.stopRequested) {
			return false;
		}
		// There is a 100 ms margin past the duration. With a duration of 60000 the end action
		// fires at a time of 60100 or later.
		if (this.getTime() >= this.getDuration() + 100L) {
			if (this.endAction != 0) {
				// This runs on the poll thread. Clearing the field keeps stop(), through
				// stopPollThread, from waiting for this very thread to die.
				this.pollThread = null;
				// getTime then reports the duration and not the overshoot, and stop() saves that
				// value.
				this.pendingTime = this.getDuration();
				this.stop();
				// Action 2 starts again from the beginning, while action 1 stays stopped.
				if (this.endAction == 2) {
					try {
						this.start();
					} catch (Exception e) {
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Set size reported by scene, (-1,-1) if none
	 */
	private final synchronized void applySceneSize(int width, int height) {
		this.sceneWidth = width;
		this.sceneHeight = height;
		this.firePreferSize(width, height);
		if (this.autoSize) {
			// zero sizes are accepted
			if (width >= 0 && height >= 0) {
				this.forcedWidth = width;
				this.forcedHeight = height;
				Container parent = this.getParent();
				if (parent instanceof Window) {
					Window window = (Window) parent;
					window.hide();
					window.pack();
					window.pack();
					window.show();
				} else if (parent != null) {
					// A zero size is kept for getPreferredSize but not applied, since setSize
					// ignores it.
					if (this.forcedWidth > 0 && this.forcedHeight > 0)
						this.setSize(this.forcedWidth, this.forcedHeight);
					parent.validate();
					this.validate();
				}
			}
		}
	}

	/**
	 * Stores the metrics flag and notifies listeners
	 */
	private final synchronized void applyMetrics(boolean enabled) {
		this.metricsEnabled = enabled;
		this.fireUsingMetrics(enabled);
	}

	/**
	 * Fires PlayerListener.handleAnchor
	 */
	private final synchronized void fireHandleAnchor(String anchor) {
		for (Enumeration e = this.listeners.elements(); e.hasMoreElements();) {
			PlayerListener listener = (PlayerListener) e.nextElement();
			listener.handleAnchor(anchor);
		}
	}

	/**
	 * True if media duration is specified
	 */
	public final synchronized boolean hasDuration() {
		return (this.source == null ? false : this.source.isSupported());
	}

	/**
	 * True for open scenes with specified size
	 */
	public final synchronized boolean hasPreferredSceneSize() {
		return (this.source == null ? false : this.sceneWidth >= 0
				&& this.sceneHeight >= 0);
	}

	/**
	 * Builds the clock, renderer and audio parts
	 */
	private final synchronized void initialize(StreamOpener opener) {
		this.instanceId = new Integer(this.hashCode());
		this.addComponentListener(this);
		this.setBackground(Color.black);
		this.loader = new StreamFactory(opener);
		this.clock = new MediaClock();
		this.clock.flush();
		// Tells the renderer whether it sits in a Swing component; false when Swing is not
		// available.
		boolean swing = MediaPlayer.swingComponentClass != null;
		if (swing) {
			swing = MediaPlayer.swingComponentClass.isInstance(this);
		}
		this.renderer = new PlaybackThread(this.clock, swing);
		this.renderer.setHost(this);
		this.audio = new AudioController();
		this.setLayout(new BorderLayout());
		this.add("Center", this.renderer.getVideoComponent());
		// A new player starts closed.
		this.applyState(0);
	}

	/**
	 * True if specified listener is already registered
	 */
	public final synchronized boolean isListener(PlayerListener listener) {
		return this.listeners.contains(listener);
	}

	/**
	 * Fires PlayerListener.mirroringXChanged
	 */
	private final synchronized void fireMirroringXChanged(boolean mirroring) {
		for (Enumeration e = this.listeners.elements(); e.hasMoreElements();) {
			PlayerListener listener = (PlayerListener) e.nextElement();
			listener.mirroringXChanged(mirroring);
		}
	}

	/**
	 * Fires PlayerListener.mirroringYChanged
	 */
	private final synchronized void fireMirroringYChanged(boolean mirroring) {
		for (Enumeration e = this.listeners.elements(); e.hasMoreElements();) {
			PlayerListener listener = (PlayerListener) e.nextElement();
			listener.mirroringYChanged(mirroring);
		}
	}

	/**
	 * Fires PlayerListener.muteChanged
	 */
	private final synchronized void fireMuteChanged(boolean mute) {
		for (Enumeration e = this.listeners.elements(); e.hasMoreElements();) {
			PlayerListener listener = (PlayerListener) e.nextElement();
			listener.muteChanged(mute);
		}
	}

	/**
	 * Open specified address
	 */
	public final void open(String address) throws IOException, IllegalStateException {
		this.openSource(address, 0);
	}

	/**
	 * Open specified address with specified mode
	 */
	private final synchronized void openSource(String address, int mode)
			throws IOException, IllegalStateException {
		// A null address fails before the state check.
		if (address == null) {
			throw new NullPointerException();
		} else if (this.state != 0) {
			throw new IllegalStateException();
		}
		this.sceneWidth = -1;
		this.sceneHeight = -1;
		this.source = loader.createClient(address, mode);
		this.renderer.startRendering();
		try {
			byte[] iod = this.source.getIod();
			// Descriptor errors stop the renderer, close the source and surface as IOException.
			this.iod = new InitialObjectDescriptor(iod, iod.length);
		} catch (DescriptorException d) {
			this.renderer.stop();
			this.source.close();
			this.source = null;
			throw new IOException(d.toString());
		} catch (IOException e) {
			this.renderer.stop();
			this.source.close();
			this.source = null;
			throw e;
		}
		if (this.startTime > 0L) {
			try {
				this.source.setBandwidthLimit(this.startTime);
			} catch (IOException ie) {
			}
		}
		// The poller thread starts in its constructor.
		this.poller = new PositionPoller();
		this.applyState(1);
		// This compares references, so an equal string passed as a different object still fires
		// urlChanged.
		if (address != this.url) {
			this.url = address;
			this.fireUrlChanged(address);
		}
	}

	/**
	 * Pause at current position, may not be supported
	 */
	public final synchronized void pause() throws IOException,
			IllegalStateException {
		// Pausing a paused player does nothing. Any other state but playing throws, as does a
		// source that cannot pause.
		if (this.state == 3) {
			return;
		} else if (this.state != 2) {
			throw new IllegalStateException();
		} else if (!this.canPause()) {
			throw new IllegalStateException();
		}
		this.renderer.requestRedraw();
		this.source.pauseService();
		this.clock.stop();
		this.applyState(3);
	}

	/**
	 * Fires PlayerListener.playRequestWhenClosed
	 */
	private final synchronized void firePlayRequestWhenClosed() {
		for (Enumeration e = this.listeners.elements(); e.hasMoreElements();) {
			PlayerListener listener = (PlayerListener) e.nextElement();
			listener.playRequestWhenClosed();
		}
	}

	/**
	 * Open and play specified address
	 */
	public final synchronized boolean playUrl(String address) {
		// Returns false only on IOException. IllegalStateException reaches the caller.
		try {
			this.stopUrl();
			this.open(address);
			this.start();
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	private final boolean pollOnce() {
		// Skips the synchronized end check while stop() runs.
		if (this.stopping) {
			return false;
		}
		return this.checkEndOfMedia();
	}

	/**
	 * Fires PlayerListener.playerSize
	 */
	private final synchronized void firePlayerSize(int width, int height) {
		for (Enumeration e = this.listeners.elements(); e.hasMoreElements();) {
			PlayerListener listener = (PlayerListener) e.nextElement();
			listener.playerSize(width, height);
		}
	}

	/**
	 * Fires PlayerListener.playerTime
	 */
	private final synchronized void firePlayerTime(long time) {
		for (Enumeration e = this.listeners.elements(); e.hasMoreElements();) {
			PlayerListener listener = (PlayerListener) e.nextElement();
			listener.playerTime(time);
		}
	}

	/**
	 * Fires PlayerListener.preferSize
	 */
	private final synchronized void firePreferSize(int width, int height) {
		for (Enumeration e = this.listeners.elements(); e.hasMoreElements();) {
			PlayerListener listener = (PlayerListener) e.nextElement();
			listener.preferSize(width, height);
		}
	}

	/**
	 * Register player streaming monitoring
	 */
	public final synchronized void registerStreamMonitoring(
			PlayerStreamMonitoring monitoring) {
		this.audio.setStreamMonitoring(monitoring);
	}

	/**
	 * Remove specified listener
	 */
	public final synchronized void removeListener(PlayerListener listener) {
		this.listeners.removeElement(listener);
	}

	/**
	 * Resume paused player. Use start() to start from initial position
	 */
	public final synchronized void resume() throws IOException,
			IllegalStateException {
		// Resuming a playing player does nothing. Only a paused player can resume.
		if (this.state == 2) {
			return;
		} else if (this.state != 3) {
			throw new IllegalStateException();
		}
		this.renderer.cancelRedraw();
		this.source.resumeService();
		this.clock.applyRate();
		this.applyState(2);
	}

	public final void run() {
		// A restart hands the end check on to a new poll thread, so this one ends.
		while (!this.stopRequested && this.pollThread == Thread.currentThread()) {
			// Sleeps only when the end was not reached.
			if (!this.pollOnce()) {
				try {
					Thread.sleep(49L);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Fires PlayerListener.scalingChanged
	 */
	private final synchronized void fireScalingChanged(boolean scaling) {
		for (Enumeration e = this.listeners.elements(); e.hasMoreElements();) {
			PlayerListener listener = (PlayerListener) e.nextElement();
			listener.scalingChanged(scaling);
		}
	}

	/**
	 * Seek to position
	 */
	public final synchronized void seek(long position) throws IOException,
			IllegalStateException {
		// Seeking needs an open source that reports it is paused.
		if (this.state == 0) {
			throw new IllegalStateException();
		} else if (!this.canSeek()) {
			throw new IllegalStateException();
		}
		this.source.setStartTime(position);
		this.clock.seek(position);
		if (this.state == 2)
			this.clock.applyRate();
	}

	/**
	 * Fires PlayerListener.serverNTPTimeOrigin
	 */
	private final synchronized void fireServerNTPTimeOrigin(long time) {
		for (Enumeration e = this.listeners.elements(); e.hasMoreElements();) {
			PlayerListener listener = (PlayerListener) e.nextElement();
			listener.serverNTPTimeOrigin(time);
		}
	}

	public final synchronized void setAutoSize(boolean autoSize) {
		this.autoSize = autoSize;
	}

	/**
	 * Set buffering level (% of buffering with respect to the source
	 * timeout); values outside 0..100 give 100
	 */
	public final synchronized void setBufferingLevel(int level) {
		this.bufferingLevel = level >= 0 && level <= 100 ? level : 100;
	}

	/**
	 * Set size reported by scene, (-1,-1) if none specified. Ignored while the
	 * player is stopping
	 */
	public final void setSceneSize(int width, int height) {
		if (!this.stopping) {
			this.applySceneSize(width, height);
		}
	}

	/**
	 * Set scene frame rate
	 */
	public final synchronized void setFPS(float fps) {
		this.renderer.setFps(fps);
		this.fireFPSChanged(fps);
	}

	/**
	 * Set metrics flag. Ignored while the player is stopping
	 */
	public final void setMetrics(boolean enabled) {
		if (!this.stopping) {
			this.applyMetrics(enabled);
		}
	}

	/**
	 * Set mirroring X flag
	 */
	public final synchronized void setMirroringX(boolean mirroring) {
		this.renderer.setMirroringX(mirroring);
		this.fireMirroringXChanged(mirroring);
	}

	/**
	 * Set mirroring Y flag
	 */
	public final synchronized void setMirroringY(boolean mirroring) {
		this.renderer.setMirroringY(mirroring);
		this.fireMirroringYChanged(mirroring);
	}

	/**
	 * Set mute flag
	 */
	public final synchronized void setMute(boolean mute) {
		this.audio.setMuted(mute);
		this.fireMuteChanged(mute);
	}

	/**
	 * Set player end of stream action
	 */
	public final synchronized void setPlayerEndAction(int action) {
		// Action 0 stops the poll thread; 1 and 2 start it. startPollThread itself returns unless
		// the player is playing and has a positive duration.
		switch (action) {
		case 0:
			this.endAction = action;
			this.stopPollThread();
			break;
		case 1:
			this.endAction = action;
			this.startPollThread();
			break;
		case 2:
			this.endAction = action;
			this.startPollThread();
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Change RTSP source mode
	 */
	public final synchronized boolean setRTSPMode(int mode) {
		// Only modes 0 to 4 are accepted.
		if (mode < 0 || mode > 4) {
			throw new IllegalArgumentException("Invalid RTSP mode " + mode);
		} else
			return DmifClient.enableMode(mode);
	}

	/**
	 * set RTSP out of Orders packets processing delay
	 * 
	 * @param delay
	 *            the delay
	 */
	public final synchronized void setRTSPPacketOutOfOrderDelay(long delay) {
		DmifClient.setMaxBandwidth(delay);
	}

	/**
	 * Set scaling flag
	 */
	public final synchronized void setScaling(boolean scaling) {
		this.renderer.setScaling(scaling);
		this.fireScalingChanged(scaling);
	}

	public final synchronized void setSize(int width, int height) {
		if (width <= 0 || height <= 0) {
			// ignore nonpositive sizes
			return;
		}
		// Stored so getPreferredSize returns the forced size.
		this.forcedWidth = width;
		this.forcedHeight = height;
		super.setSize(width, height);
	}

	/**
	 * Set playback speed
	 */
	public final synchronized void setSpeed(double speed) {
		this.clock.setRate(speed);
		// paused: the rate waits for resume
		if (this.state == 3)
			this.clock.stop();
		this.fireSpeedChanged(speed);
	}

	/**
	 * Set speed scaling flag
	 */
	public final synchronized void setSpeedScaling(boolean scaling) {
		this.renderer.setSpeedScaling(scaling);
		this.fireSpeedScalingChanged(scaling);
	}

	/**
	 * Apply state onto player
	 */
	private final synchronized void applyState(int state) {
		this.state = state;
		// The audio part learns the state before the listeners do.
		this.audio.setState(this.state);
		this.fireStateChanged(state);
	}

	/**
	 * Set volume
	 */
	public final synchronized void setVolume(double volume) {
		this.audio.setVolume((float) volume);
		this.fireVolumeChanged(volume);
	}

	/**
	 * Fires PlayerListener.speedChanged
	 */
	private final synchronized void fireSpeedChanged(double speed) {
		for (Enumeration e = this.listeners.elements(); e.hasMoreElements();) {
			PlayerListener listener = (PlayerListener) e.nextElement();
			listener.speedChanged(speed);
		}
	}

	/**
	 * Fires PlayerListener.speedScalingChanged
	 */
	private final synchronized void fireSpeedScalingChanged(boolean scaling) {
		for (Enumeration e = this.listeners.elements(); e.hasMoreElements();) {
			PlayerListener listener = (PlayerListener) e.nextElement();
			listener.speedScalingChanged(scaling);
		}
	}

	/**
	 * Start from the initial position, may not be supported
	 */
	public final synchronized void start() throws IOException,
			IllegalStateException {
		// A start request while closed goes to the listeners and does not throw.
		if (this.state == 0) {
			this.firePlayRequestWhenClosed();
			return;
		} else if (this.state != 1) {
			throw new IllegalStateException();
		}
		System.gc();
		this.clock.reset();
		this.pendingTime = 0L;
		this.renderer.startRendering();
		this.timeline = new MediaTimeline(this.clock);
		// The delay is the source timeout plus 250, scaled by the buffering percent. A timeout of
		// 2000 at level 50 gives 1125.
		this.timeline.setMaxDelay((this.source.getTimeout() + 250L)
				* this.bufferingLevel / 100L);
		this.scheduler = new FrameScheduler(this.renderer.getCommandSink(),
				this.timeline, this);
		this.source.setBuffered(true);
		this.engine = new PlaybackEngine(this.iod, this.source, this.timeline,
				this.scheduler, this.audio, this.instanceId);
		this.source.play();
		this.applyState(2);
		// Must follow applyState(2), since startPollThread returns in states 0 and 1.
		this.startPollThread();
	}

	private final synchronized void startPollThread() {
		// A poll thread runs only while playing or paused, with a positive duration, an end action
		// and no thread already running.
		if (this.getState() == 0
				|| this.getState() == 1
				|| !this.hasDuration() || this.getDuration() <= 0L
				|| this.endAction == 0
				|| this.pollThread != null) {
			return;
		}
		// Cleared before the thread starts, or its loop would exit at once.
		this.stopRequested = false;
		this.pollThread = new Thread(this);
		this.pollThread.start();
	}

	/**
	 * Play single frame at current position. May not be supported
	 */
	public final synchronized void step(long frames) throws IOException,
			IllegalStateException {
		if (!this.canPause()) {
			throw new IllegalStateException();
		}
		this.clock.onTick();
	}

	/**
	 * Stops playback and returns to the stopped state
	 */
	public final synchronized void stop() throws IllegalStateException {
		// Stopping a stopped player does nothing; a closed player throws.
		if (this.state == 1) {
			return;
		} else if (this.state == 0) {
			throw new IllegalStateException();
		}
		// Set first so callbacks during teardown do not wait on the lock.
		this.stopping = true;

		try {
			// Saved before the clock reset so getTime keeps reporting the position while stopped.
			this.pendingTime = this.getTime();
			this.stopPollThread();
			try {
				this.source.halt();
			} catch (Exception e) {
			}
			this.engine.shutdown();
			this.renderer.pauseRendering();
			this.clock.stopAndNotify();
		} catch (Exception e) {
		}

		// Teardown errors are swallowed above, so the player still reaches the stopped state.
		this.renderer.pauseRendering();
		this.engine = null;
		this.scheduler = null;
		this.timeline = null;
		this.clock.reset();
		this.applyState(1);
		System.gc();
		// Cleared only after the state is stopped.
		this.stopping = false;
	}

	private final synchronized void stopPollThread() {
		this.stopRequested = true;
		if (this.pollThread != null) {
			// Waits until the thread has died, ignoring interrupts, and gives up the lock meanwhile
			// so that a thread waiting to enter checkEndOfMedia can end. It must not be called from
			// the poll thread while the field still refers to it.
			while (this.pollThread != null && this.pollThread.isAlive()) {
				try {
					this.wait(49L);
				} catch (InterruptedException e) {
				}
			}
			this.pollThread = null;
		}
	}

	/**
	 * Stop a running URL
	 */
	public final synchronized boolean stopUrl() {
		try {
			// Stops, then closes, so the player ends closed from any state. Returns false only
			// when close throws.
			if (this.state == 3
					|| this.state == 2) {
				this.stop();
			}
			if (this.state == 1) {
				this.close();
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * Fires PlayerListener.urlChanged
	 */
	private final synchronized void fireUrlChanged(String address) {
		for (Enumeration e = this.listeners.elements(); e.hasMoreElements();) {
			PlayerListener listener = (PlayerListener) e.nextElement();
			listener.urlChanged(address);
		}
	}

	/**
	 * Fires PlayerListener.usingMetrics
	 */
	private final synchronized void fireUsingMetrics(boolean enabled) {
		for (Enumeration e = this.listeners.elements(); e.hasMoreElements();) {
			PlayerListener listener = (PlayerListener) e.nextElement();
			listener.usingMetrics(enabled);
		}
	}

	/**
	 * Fires PlayerListener.volumeChanged
	 */
	private final synchronized void fireVolumeChanged(double volume) {
		for (Enumeration e = this.listeners.elements(); e.hasMoreElements();) {
			PlayerListener listener = (PlayerListener) e.nextElement();
			listener.volumeChanged(volume);
		}
	}

	/**
	 * Reports time, FPS and server time changes to the listeners
	 */
	class PositionPoller extends Thread {
		private final MediaPlayer owner;
		public volatile boolean running;
		public long lastTime;
		public long lastServerTime;
		public float lastFPS;

		public PositionPoller() {
			super();
			this.owner = MediaPlayer.this;
			// The thread starts as soon as it is built.
			this.startPolling();
		}

		private final void startPolling() {
			this.running = true;
			this.start();
		}

		public final void halt() {
			this.running = false;
		}

		public final void run() {
			try {
				while (this.running) {
					// scene time
					long time = this.owner.getTime();
					// Only changes are reported.
					if (time != this.lastTime) {
						this.lastTime = time;
						MediaPlayer.firePlayerTimeStatic(this.owner, time);
					}

					// actual FPS
					float fps = this.owner.getActualFPS();
					if (fps != this.lastFPS) {
						this.lastFPS = fps;
						MediaPlayer.fireFPSStatic(this.owner, fps);
					}

					// server time
					long serverTime = this.owner.getServerNTPTime();
					// A server time of 0 means none is known and is not reported.
					if (serverTime != 0L && serverTime != this.lastServerTime) {
						this.lastServerTime = serverTime;
						MediaPlayer.fireServerTimeStatic(this.owner, serverTime);
					}

					Thread.sleep(99);
				}
				// After halt() the listeners get a zero time and FPS; an interrupt skips this.
				MediaPlayer.firePlayerTimeStatic(this.owner, 0);
				MediaPlayer.fireFPSStatic(this.owner, 0.0F);
			} catch (InterruptedException e) {
				// exit
			}
		}
	}

	class AnchorNavigator extends Thread {
		private final MediaPlayer owner;
		private String anchor;
		private boolean direct;

		public AnchorNavigator(String anchor, boolean direct) {
			super("GotoAnchor");
			this.owner = MediaPlayer.this;
			this.anchor = anchor;
			this.direct = direct;
			// Starts as soon as it is built.
			this.start();
		}

		public final void run() {
			if (this.direct)
				MediaPlayer.fireAnchorStatic(this.owner, this.anchor);
			else
				this.owner.openUrl(this.anchor);
		}
	}

	private static Class swingComponentClass;

	/**
	 * A Vector, so single calls on it are synchronized.
	 */
	public final Vector listeners = new Vector();

	private PositionPoller poller;

	/**
	 * 0 closed, 1 stopped, 2 playing, 3 paused.
	 */
	private int state;

	private boolean autoSize = true;

	private boolean metricsEnabled = true;

	private String url = "";

	private int sceneWidth = -1;

	private int sceneHeight = -1;

	/**
	 * 0 means no forced size.
	 */
	private int forcedWidth;

	private int forcedHeight;

	private Thread pollThread;

	private volatile boolean stopRequested;

	private volatile int endAction = 0;

	private long startTime;

	/**
	 * 0 means the clock gives the time.
	 */
	private long pendingTime;

	/**
	 * A percent from 0 to 100.
	 */
	private int bufferingLevel = 100;

	private StreamFactory loader;

	private MediaPlayerControls renderer;

	private AudioController audio;

	private MediaClock clock;

	private DmifClient source;

	private InitialObjectDescriptor iod;

	private MediaTimeline timeline;

	private FrameScheduler scheduler;

	private PlaybackEngine engine;

	private Integer instanceId;
}
