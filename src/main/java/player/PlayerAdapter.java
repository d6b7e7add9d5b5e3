package player;

/**
 * Player events adapter.
 * 
 * @see PlayerListener
 */
public abstract class PlayerAdapter implements PlayerListener {

	/**
	 * This method is called when the actual FPS of the player changes.
	 * 
	 * @param fps The new player FPS.
	 */
	public void actualFPS(float fps) {
	}

	/**
	 * This method is called when the state of the player changes. The player
	 * state can be: playing, paused, stopped, closed.
	 * 
	 * @param state The player state.
	 */
	public void changedState(int state) {
	}

	/**
	 * This method is called when the FPS is changed.
	 * 
	 * @param fps The new target FPS of the player.
	 */
	public void fpsChanged(float fps){
	}

	/**
	 * This method is called when an anchor is encountered playing the stream.
	 * 
	 * @param anchor the anchor.
	 */
	public void handleAnchor(String anchor) {
	}
	
	/**
	 * Called when mirroring along the X axis is turned on or off. Like every method here it does
	 * nothing, so subclasses override only the events they need.
	 */
	public void mirroringXChanged(boolean enabled) {
	}
	
	/**
	 * Called when mirroring along the Y axis is turned on or off.
	 */
	public void mirroringYChanged(boolean enabled) {
	}
	
	/**
	 * This method is called when the mute status of the player is changed.
	 * 
	 * @param muted <CODE>true</CODE> if muted. <CODE>false</CODE> if unmuted.
	 */
	public void muteChanged(boolean muted) {
	}
	
	/**
	 * This method is called when the play method is called and the player
	 * is closed.
	 */
	public void playRequestWhenClosed() {
	}
	
	/**
	 * This method is called when the player size is changed.
	 * 
	 * @param width the width.
	 * @param height the height.
	 */
	public void playerSize(int width, int height) {
	}

	/**
	 * This method is called when the player time changes.
	 * 
	 * @param playerTime the player time.
	 */
	public void playerTime(long playerTime) {
	}

	/**
	 * This method is called when the player has determined the preferred
	 * size of the media it is playing.
	 * 
	 * @param width the preferred width.
	 * @param height the preferred height.
	 */
	public void preferSize(int width, int height) {
	}

	/**
	 * This method is called when the scaling of the player changes.
	 * 
	 * @param scaling <CODE>true</CODE> if scaling is enabled. 
	 * <CODE>false</CODE> if not.
	 */
	public void scalingChanged(boolean scaling){
	}
	
	/**
	 * Called when the playback speed changes, with the new speed as the value.
	 */
	public void speedChanged(double value) {
	}
	
	/**
	 * Called when speed scaling of the player's time is enabled or disabled.
	 */
	public void speedScalingChanged(boolean enabled) {
	}

	/**
	 * Called with the server's NTP time origin for the stream. Ignored here.
	 */
	public void serverNTPTimeOrigin(long serverTime) {
	}

	/**
	 * This method is called when the URL of the stream to play is changed.
	 * 
	 * @param url The URL of the stream to play.
	 */
	public void urlChanged(String url) {
	}

	/**
	 * This method is called when the usage of metrics is enabled or disabled.
	 * 
	 * @param enabled <CODE>true</CODE> if metrics should be used.
	 * <CODE>false</CODE>, if metrics should not be used. 
	 */
	public void usingMetrics(boolean enabled) {
	}

	/**
	 * This method is called when the volume is changed.
	 * 
	 * @param volume The volume of the player.
	 */
	public void volumeChanged(double volume) {
	}

}
