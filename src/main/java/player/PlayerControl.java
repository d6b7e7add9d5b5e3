package player;

import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;

/**
 * Player control interface.
 * <P>
 * The player control is used to obtain information on and directly manage the
 * player state and properties.
 * These properties are accessible through getting and setting methods.
 * <P>
 * The player control is also used to open and close media streams for playing,
 * as well as control a sequence of playback. 
 * The <CODE>canSeek()</CODE> method 
 * should always be called before seeking to verify that the stream supports seeking.
 * 
 * @see PlayerListener
 * @see PlayerControlPanel
 */
public interface PlayerControl{

	/** 
	 * State of inactivity.
	 * This state is reached after closing the player.
	 */
	public int CLOSED		= 0;

	/** State of inactivity. 
	 * This state is reached after stopping the player.
	 */
	public int STOPPED		= 1;

	/** 
	 * State of activity. 
	 * This state is reached after calling the player's start method.
	 */
	public int PLAYING		= 2;

	/** 
	 * State of temporary inactivity.
	 * This state is reached after pausing the stream that is playing. 
	 */
	public int PAUSED		= 3;

	/** 
	 * End action, continue playing. 
	 */
	public int END_ACTION_CONTINUE = 0;

	/** 
	 * End action, stop playing. 
	 */
	public int END_ACTION_STOP = 1;

	/** 
	 * End action, repeat playing. 
	 */
	public int END_ACTION_REPEAT = 2;

	/** 
	 * RTSP Streaming mode: automatic 
	 */
	public int RTSP_AUTO = 0;
	
	/** 
	 * RTSP Streaming mode: media transport over UDP.
	 */
	public int RTSP_UDP = 1;
	
	/** 
	 * RTSP Streaming mode: media interleaved on the TCP RTSP connection.
	 */
	public int RTSP_TCP_INTERLEAVE = 2;
	
	/** 
	 * RTSP Streaming mode: RTSP tunneled over HTTP.
	 */
	public int RTSP_HTTP_TUNNEL = 3;
	
	/** 
	 * RTSP Streaming mode: TCP interleaving or UDP.
	 */
	public int RTSP_TCP_INTERLEAVE_UDP = 4;
	
	/** 
	 * Adds a player listener.
	 * @param listener the listener to add.
	 */
	public void addListener(PlayerListener listener);
	
	/**
	 * Checks if the stream supports pausing of active playback.
	 * @return <CODE>true</CODE> if the stream being played supports 
	 * pausing. Otherwise <CODE>false</CODE>.
	 */
	public boolean canPause();

	/**
	 * Checks if the stream supports seeking.
	 * <P>
	 * This method should always be called before seeking.
	 * @return <CODE>true</CODE> if the stream being played supports 
	 * seeking. Otherwise <CODE>false</CODE>.
	 */
	public boolean canSeek();

	/**
	 * Checks if player volume can be changed.
	 * @return <CODE>true</CODE> if the player volume can be set.
	 * Otherwise <CODE>false</CODE>.
	 */
	public boolean canSetVolume();

	/**
	 * Closes the current stream.
	 */
	public void close() throws IOException;
	
	/**
	 * Gets the actual FPS of the player.
	 * This value may be different from the target FPS of the player.
	 * @return the player FPS
	 */
	public float getActualFPS();
	
	/**
	 * Gets the automatic player size setting.
	 * If this value is <CODE>true</CODE>, then the player size is being 
	 * automatically set to the size specified by the stream. 
	 * @return the value of the automatic player size value.
	 */
	public boolean getAutoSize();

	/**
	 * Get the current level of the media buffering.
	 * @return the buffering level
	 */
	public int getBufferingLevel();
	
	/**
	 * Obtains the duration of the current stream in milliseconds.
	 * @return The duration in milliseconds.
	 */
	public long getDuration();		
	
	/**
	 * Gets the FPS (frames per second) of the player.
	 * @return the player FPS.
	 */
	public float getFPS();

	/**
	 * Get the metrics usage status.
	 * @return the status of the use of metrics.
	 */
	public boolean getMetrics();
	
	/**
	 * Get the mirroring state along the X axis.
	 */
	public boolean getMirroringX();
	
	/**
	 * Get the mirroring state along the Y axis.
	 */
	public boolean getMirroringY();
	
	/**
	 * Get the player mute status.
	 * @return <CODE>true</CODE> if muted, other wise <CODE>false</CODE>.
	 */
	public boolean getMute();
	
	/**
	 * Get the end action of playing the stream.
	 * This specifies the action the player should take when 
	 * it reaches the end of the stream.
	 * 
	 * Possibilities:
	 * <UL>
	 * <LI><CODE>END_ACTION_CONTINUE</CODE> - continue playing. 
	 * <LI><CODE>END_ACTION_STOP</CODE> - stop playing. 
	 * <LI><CODE>END_ACTION_REPEAT</CODE> - repeat playing. 
	 * </UL>
	 * @return The end action. 
	 * 
	 */
	public int getPlayerEndAction();

	/**
	 * Preferred size of the scene as reported by the stream. Pairs with hasPreferredSceneSize(),
	 * which tells whether the stream declared one.
	 */
	public Dimension getPreferredSceneSize();
	
	/**
	 * Returns the current RTSP streaming mode. It is one of the RTSP_ constants, from RTSP_AUTO
	 * (0) to RTSP_TCP_INTERLEAVE_UDP (4), as set by setRTSPMode(int).
	 */
	public int getRTSPMode();
	
	/**
	 * Milliseconds during which out-of-order RTP packets are held before being given up on. Set
	 * with setRTSPPacketOutOfOrderDelay(long).
	 */
	public long getRTSPPacketOutOfOrderDelay();

	/**
	 * Returns the renderer component of the player.
	 * This is the AWT Component that the player is rendering frames to.
	 * @return the renderer component to which the player is rendering images
	 */
	public java.awt.Component getRendererComponent();

	/**
	 * Get the player scaling status.
	 * @return the status of the use of scaling.
	 */
	public boolean getScaling();

	/**
	 * Get the player screen capture capability.
	 */
	public PlayerScreenCapture getScreenCapture();
	
	/**
	 * Names of the formats that the screen capture returned by getScreenCapture() can produce.
	 */
	public String[] getScreenCaptureFormats();

	/**
	 * Gets the player size.
	 * @return the player window size
	 */
	public Dimension getSize();

	/**
	 * Get the speed at which the stream is played back.
	 * @return the speed
	 */
	public double getSpeed();

	/**
	 * Whether speed scaling of the player's time is enabled. See setSpeedScaling(boolean) and
	 * PlayerListener.speedScalingChanged(boolean).
	 */
	public boolean getSpeedScaling();

	/**
	 * Gets the current state of the player, which can be:
	 * {@link PlayerControl#CLOSED}, {@link PlayerControl#PAUSED}, 
	 * {@link PlayerControl#PLAYING} or 
	 * {@link PlayerControl#STOPPED}.
	 * @return the current state of the player
	 */
	public int getState();

	/**
	 * Gets the name of the current state of the player.
	 * @return the current state name of the player
	 */
	public String getStateName();

	/**
	 * Gets the current position in the stream. The time is measured in
	 * milliseconds.
	 * @return the stream time in milliseconds.
	 */
	public long getTime();

	/**
	 * Get the volume of the player.
	 * @return the value of the volume.
	 */
	public double getVolume();
	
	/**
	 * Checks if the current stream has a known length.
	 * @return <CODE>true</CODE> if stream of known length, otherwise<CODE>false</CODE>
	 */
	public boolean hasDuration();

	/**
	 * Whether the current stream declares a preferred scene size. Check this before relying on
	 * getPreferredSceneSize().
	 */
	public boolean hasPreferredSceneSize();
	
	/**
	 * Check to see if the given instance is a registered listener.
	 * @param listener the listener to check
	 * @return <CODE>true</CODE> if the listener is already registered, otherwise <CODE>false</CODE>
	 */
	
	public boolean isListener(PlayerListener listener);
	/**
	 * Opens a stream so that it can be played.
	 * @param streamURL the URL to open.
	 */
	public void open(String streamURL) throws IOException,IllegalStateException;

	/**
	 * Pauses stream playback.
	 * @exception IllegalStateException  the player is in an 
	 * invalid state for the operation.
	 */
	public void pause() throws IOException,IllegalStateException;
	
	/**
	 * Opens and plays the given URL. Unlike open(String), it declares no exceptions and reports
	 * failure through its return value, matching stopUrl().
	 */
	public boolean playUrl(String streamURL);

	/**
	 * Register a stream monitoring object.
	 */
	public void registerStreamMonitoring(PlayerStreamMonitoring pdm);
	
	/**
	 * Remove a listener from the list of registered listeners.
	 * @param listener the listener to remove
	 */
	public void removeListener(PlayerListener listener);
	
	/**
	 * Resumes suspended playback. 
	 */
	public void resume() throws IOException,IllegalStateException;

	/**
	 * Moves the stream playback to the given time.
	 * @param seekTime the time to which the stream is to be relocated.
	 */
	public void seek(long seekTime) throws IOException,IllegalStateException;
	
	/**
	 * Sets the automatic player size. If <CODE>true</CODE>, the player size 
	 * is obtained from the stream being played. 
	 */
	public void setAutoSize(boolean value);

	/**
	 * Sets the amount of buffering for a stream.
	 * @param milliseconds The amount of milliseconds to buffer.
	 */
	public void setBufferingLevel(int milliseconds);

	/**
	 * Sets the FPS (frames per second) the player should use.
	 * @param rate The FPS.
	 */
	public void setFPS(float rate);

	/**
	 * Sets the mirroring state along the X axis.
	 * 
	 * @param value the mirroring state.
	 */
	public void setMirroringX(boolean value);
	
	/**
	 * Sets the mirroring state along the Y axis.
	 * 
	 * @param value the mirroring state.
	 */
	public void setMirroringY(boolean value);

	/**
	 * Sets the the player mute status.
	 * @param value the mute status value.
	 */
	public void setMute(boolean value);

	/**
	 * End action on playing the stream.
	 * Defines what the player should do when it reaches the end of the stream.
	 * @param endAction the end action
	 */
	public void setPlayerEndAction(int endAction);

	/**
	 * Set the RTSP streaming mode.
	 * @param mode The streaming mode to use. Should be one of the following list:
	 * <CODE>RTSP_AUTO</CODE>,<CODE>RTSP_UDP</CODE>,<CODE>RTSP_TCP_INTERLEAVE</CODE>,<CODE>RTSP_HTTP_TUNNEL</CODE>,<CODE>RTSP_TCP_INTERLEAVE_UDP</CODE>
	 * @return <CODE>true</CODE> if the mode was successfully set, otherwise <CODE>false</CODE>
	 */
	public boolean setRTSPMode(int mode);
	
	/**
	 * Set the delay during which out of order RTP packets are stored.
	 * @param milliSeconds The delay period in milliseconds.
	 */
	public void setRTSPPacketOutOfOrderDelay(long milliSeconds);
	
	/**
	 * Scale the scene to the size of the player.
	 * 
	 * @param value the scaling state.
	 */
	public void setScaling(boolean value);
	
	/**
	 * Sets the size of the player window in which the scene 
	 * to be played will be shown.
	 * @param width the width.
	 * @param height the height.
	 */
	public void setSize(int width, int height);
	
	/**
	 * Sets the speed at which the stream is played back.
	 * @param speed The speed at which to play the stream.
	 */
	public void setSpeed(double speed);
	
	/**
	 * Enables or disables speed scaling of the player's time.
	 *  
	 * @param enabled Should the speed scaling feature be used
	 * or not on playing streams.
	 */
	public void setSpeedScaling(boolean enabled);
	
	/**
	 * Sets the volume of the player.
	 * @param value volume value
	 */
	public void setVolume(double value);
	
	/**
	 * Starts playing the stream.
	 * @exception IllegalStateException  the player is in an 
	 * invalid state for the operation.
	 */
	public void start() throws IOException,IllegalStateException;

	/**
	 * Steps to the specified point in the stream.
	 * @param seekTime the stream time to which the stream is to be brought.
	 * The time is specified in milliseconds.
	 * @exception IllegalStateException  the player is in an 
	 * invalid state for the operation.
	 */
	public void step(long seekTime) throws IOException,IllegalStateException;
	
	/**
	 * Stops playing the stream.
	 * @exception IllegalStateException  the player is in an invalid state for the operation.
	 */
	public void stop() throws IOException,IllegalStateException;
		
	/**
	 * Stops playing the stream.
	 * @return <CODE>true</CODE> on success, otherwise <CODE>false</CODE>
	 */
	public boolean stopUrl();
}
