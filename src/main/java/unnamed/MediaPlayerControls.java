package unnamed;

import java.awt.Component;

public interface MediaPlayerControls {
    public void stop();
	public float getPosition();
	public float getDuration();
    public boolean isPlaying();
    public boolean isPaused();
	public Component getVideoComponent();
	public AtomVisitor getCurrentFrame();
	public boolean isSeekable();
	public BufferSource getMediaInfo();
	public boolean isLooping();
    public void play();
    public void pause();
    public void setListener(ControlHost host);
	public void setSize(int width, int height);
	public void setRate(float rate);
	public void setMuted(boolean muted);
	public void setAutoRepeat(boolean autoRepeat);
	public void setDropFrames(boolean dropFrames);
	public void setAudioEnabled(boolean audioEnabled);
	public void setVideoEnabled(boolean videoEnabled);
	public void stepForward();
	public void stepBackward();
}
