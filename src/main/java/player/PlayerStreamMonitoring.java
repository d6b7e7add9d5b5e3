package player;

/**
 * Receives the decoded audio of the streams that a player plays, as the player hands it to the
 * sound device. Registered with PlayerControl.registerStreamMonitoring.
 */
public interface PlayerStreamMonitoring {

	/**
	 * A stream starts to play, or its format changes.
	 * @param streamId the object descriptor id of the stream
	 * @param objectType the objectTypeIndication of the stream (0x40 AAC, 0x6B MP3, ...)
	 */
	public void streamStarted(int streamId, int objectType, int sampleRate, int channels);

	/**
	 * PCM of the stream: interleaved signed 16-bit samples, before volume and mute.
	 */
	public void streamData(int streamId, short[] samples, int offset, int length);
}
