package player;

import java.awt.EventQueue;
import java.awt.Panel;

/**
 * Base class that must be extended if a custom user interface 
 * is to be used.
 * <P> 
 * Developers may use this class to implement their own
 * custom players.
 * <P>
 * The standard panels can be instantiated by 
 * using the {@link PlayerControlPanelFactory} class.
 * @see PlayerControlPanelFactory
 * @see PlayerControl
 * @see PlayerListener
 */
public abstract class PlayerControlPanel extends Panel{
    private PlayerListener listener;
    /**
     * Shared by every panel instance, because it is static. isAvailable() on any panel returns
     * this one value.
     */
    private static boolean available = true;
	public PlayerControl control;
	public boolean playInClosed;

    static {
        // Touching the AWT event queue fails where AWT cannot be used. In that case the flag drops
        // to false and every panel reports itself unavailable.
        try {
            // The queued task sets the flag back to true once the event queue runs it.
            EventQueue.invokeLater(new Runnable() {
                public final void run() {
                    PlayerControlPanel.setAvailable(true);
                }
            });
            available = true;
        }
        catch (Throwable t) {
            available = false;
        }
    }
    
    public static void setAvailable(boolean value) {
        available = value;
    }

    public PlayerControlPanel() {
        super();
    }
    
    /**
     * init() must run first. Otherwise control is null and adding the listener fails.
     */
    public final void attachToPlayer() {
        listener = createListener();
        control.addListener(listener);
    }
    
    /**
     * Removes the listener made by the last attachToPlayer(). Calling this before attaching passes
     * a null listener to the control.
     */
    public final void detachFromPlayer() {
        control.removeListener(listener);
        onDetach();
    }
    
    /**
     * Creates the listener that is added to the PlayerControl.
	 * @see PlayerControl#addListener(PlayerListener)
     */
    public abstract PlayerListener createListener();

    /**
     * Called when the panel is detached from the PlayerControl.
     */
    public void onDetach() { }
    
    /**
     * Refreshes the view.
     */
    public abstract void refresh();
                
    /** 
     * Initialises a panel. This method must be called before the panel 
     * is used.
     * @param control the player control that the panel will be associated
     * with
     */
	public void init(PlayerControl control, boolean playInClosed){
		this.control = control;
		this.playInClosed = playInClosed;
    }
    
    /** 
     * Sets the play-in-closed flag and refreshes the panel.
     * @return the previous value of the flag
     */
    public final boolean setPlayInClosed(boolean playInClosed) {
		// The old value is returned so a caller can restore it. refresh() runs even when the value
		// is unchanged.
		boolean previous = this.playInClosed;
		this.playInClosed = playInClosed;
        refresh();
        return previous;
    }
    
    /**
     * Returns the value set by setAvailable(boolean).
     */
    public final boolean isAvailable() {
        return available;
    }
}
