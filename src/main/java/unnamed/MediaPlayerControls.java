/*
 * Declares what a caller uses to drive a video player: stopping, setting and reading the frame
 * rate including the measured one, mirroring on each axis, scaling and speed scaling, redraw
 * requests, host and scene size, metrics, snapshots, and starting or pausing rendering.
 */
package unnamed;

import java.awt.Component;

public interface MediaPlayerControls {
    public void stop();
	public float getActualFps();
	public float getFps();
    public boolean getMirroringX();
    public boolean getMirroringY();
	public Component getVideoComponent();
	public SceneCommandSink getCommandSink();
	public boolean getScaling();
	public BufferSource getSnapshot();
	public boolean getSpeedScaling();
    public void requestRedraw();
    public void cancelRedraw();
    public void setHost(ControlHost host);
	public void setSceneSize(int width, int height);
	public void setFps(float fps);
	public void setMetrics(boolean enabled);
	public void setMirroringX(boolean mirroring);
	public void setMirroringY(boolean mirroring);
	public void setScaling(boolean scaling);
	public void setSpeedScaling(boolean scaling);
	public void startRendering();
	public void pauseRendering();
}
