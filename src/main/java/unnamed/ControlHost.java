package unnamed;

/**
 * The player as the render thread sees it: the scene's size and pixel metric come back through
 * these unsynchronized callbacks, which the player ignores while it stops.
 */
public interface ControlHost {
    public void setSceneSize(int width, int height);

    public void setMetrics(boolean enabled);
}
