package player;

/**
 * Player event listener.
 * <P> 
 * During runtime, several actions can cause stream related events 
 * (for example swapping states from playing to paused).
 * <P>
 * By implementing this interface the user may register
 * his implementation so that all such actions are caught. 
 * <P>
 * The PlayerAdapter class provides empty implementations of all
 * methods so that only the needed ones have to be overridden.
 * <P>
 * @see PlayerControl
 */

public interface PlayerListener{
    /**
     * One callback per player event. PlayerAdapter supplies empty versions of all of them.
     */
    public void actualFPS(float newVal);	
    /**
     * The value is one of the PlayerControl states: CLOSED, STOPPED, PLAYING or PAUSED.
     */
    public void changedState(int newVal);	
    public void fpsChanged(float newVal);
    public void handleAnchor(String newVal);
    public void mirroringXChanged(boolean newVal);	
    public void mirroringYChanged(boolean newVal);	
    public void muteChanged(boolean newVal);	
    /**
     * Has no argument. It only signals that play was requested while the player was closed.
     */
    public void playRequestWhenClosed();
    public void playerSize(int newWidth,int newHeight);
    public void playerTime(long newVal);
    public void preferSize(int width,int height);	
    public void scalingChanged(boolean newVal);	
    public void serverNTPTimeOrigin(long newVal);
    public void speedChanged(double newVal);
    public void speedScalingChanged(boolean newVal);
    public void urlChanged(String newVal);
    public void usingMetrics(boolean newVal);
    public void volumeChanged(double newVal);
}
