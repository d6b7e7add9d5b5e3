package player;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A factory which provides a creational mechanism
 * for creating a {@link PlayerControlPanel} instance.
 * <P>
 * A {@link PlayerControlPanel} is used to provide a user interface
 * that controls the player.
 * <P>
 * The <CODE>getControlPanelNames(boolean)</CODE> method can be
 * used to access the names of player panels that are available during 
 * runtime.
 * <P>
 * Panels can be instantiated using a variant of the <CODE>
 * createPlayerControlPanel</CODE> method.
 * <P>
 * Test for a panel implementation's availability by using its 
 * <CODE>isAvailable()</CODE> method.
 * 
 * @see PlayerControlPanel
 * @see #createPlayerControlPanel(String,PlayerControl)
 * @see #createPlayerControlPanel(String,PlayerControl,boolean)
 * @see #getControlPanelNames(boolean)
 **/
public class PlayerControlPanelFactory {

	// control panels registry
	private static Hashtable panelClasses = new Hashtable();
	/**
	 * Name of the last panel that registered successfully. It stays null if no panel class could
	 * be loaded.
	 */
	private static String defaultPanelName;
   
    static {
        /* register the default panels in this order */
        try {
            // Order matters here. Each registration repoints the "Default" alias, so the last
            // panel that loads becomes the default. A panel whose class cannot be loaded is
            // skipped silently.
            registerPanel("Mini", Class.forName("unnamed.MiniControlPanel"));
        } catch(Exception e){ }
        try {
            registerPanel("Basic", Class.forName("unnamed.BasicControlPanel"));
        } catch(Exception e){ }
    }
    
    /**
     * Creates a player control panel.
     * @param name the panel name
	 * @param control the PlayerControl
     * @return the newly instantiated <CODE>PlayerControlPanel</CODE> panel
     * @see PlayerControlPanel
     */
    public static PlayerControlPanel createPlayerControlPanel(
			String name,
			PlayerControl control){
		return createPlayerControlPanel(name,control,false);
	} 

    /**
     * Creates a player control panel.
     * @param name the panel name
	 * @param control the PlayerControl
	 * @param playInClosed initial play-in-closed flag of the panel
     * @return the newly instantiated <CODE>PlayerControlPanel</CODE> panel
     * @see PlayerControlPanel
     */
    public static PlayerControlPanel createPlayerControlPanel(
			String name,
			PlayerControl control,
			boolean playInClosed){
        PlayerControlPanel panel = null;
        try {
            // An unknown name returns null, and so does any failure while instantiating or
            // initialising the panel. Callers must check for null.
            Class cls = (Class)panelClasses.get(name);
            if (cls == null) 
                return null;
            panel = (PlayerControlPanel)cls.newInstance();
			panel.init(control,playInClosed);
		} catch(Exception e){ 
            panel = null;
        }
		return panel;
    } 


    /**
     * Gets the available player control panel names. The names can then be
     * used to create an instance of a panel.
     * @return the list of names of the player panels that are available
     */
    public static String[] getControlPanelNames(boolean useDefault){
        // Returns null rather than an empty array when no panel is registered.
        String str[] = null;
        int s = getNumAvailableControlPanels(useDefault);
        if (s > 0){
            str = new String[s];
            int i = 0;
            String name = "";
            // Hashtable enumeration order is unspecified, so the names come back in no guaranteed
            // order.
            for (Enumeration e = panelClasses.keys(); e.hasMoreElements();){
                name = (String)e.nextElement();
                // "Default" is only an alias of a real panel, so it is left out unless useDefault
                // is set.
                if(name.equalsIgnoreCase("Default") && !useDefault)
                    continue;
                str[i++] = name;
            }
        }
        return str;
    } 

    /**
     * Returns the name of the default player panel.
     * @return The name of the default player panel.
     */
    public static String getDefaultPanelName() {
        return defaultPanelName;    
    }
    
    
    /**
     * Get the number of available player control panels.
     * @return the number of player panels
     * @see #getControlPanelNames(boolean)
     **/
    public static int getNumAvailableControlPanels(boolean useDefault){
        int size = panelClasses.size();
        // The alias exists whenever any panel does, because registerPanel() always adds both
        // entries. So one is subtracted. For example, two panels give size 3, and 2 without the
        // default.
        if(!useDefault && size > 0)
            size--;
        return size;
    }
	
	/**
	 * Each call stores two entries, the panel's own name and the "Default" alias. Registering an
	 * existing name replaces its class.
	 */
	private static final void registerPanel(String name, Class cls) {
		defaultPanelName = name;
        panelClasses.put(defaultPanelName, cls);
        panelClasses.put("Default", cls);
	}
    
}
