package unnamed;

/**
 * Pointer interaction of an anchor or a pointing sensor. onDrag gets the point in the local
 * coordinates of the sensor's group, then in image pixels.
 */
public interface Interactive
{
    public void onPress();

    public void onRelease();

    public void onDrag(float x, float y, float x1, float y1);

    public boolean isEnabled();

    public void onBegin();

    public void onEnd();
}
