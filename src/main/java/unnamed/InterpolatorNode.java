package unnamed;

/**
 * Base of the interpolators: set_fraction gives value_changed, linear between the keyValues of
 * the keys around it (each keyValue of keyValue.length / key.length components).
 */
public abstract class InterpolatorNode extends SimpleNode implements EventHandler, SceneObject
{
    public final FloatAttribute set_fraction = new FloatAttribute(this, -1, 0, -1, null);
    public final FloatArrayAttribute key = new FloatArrayAttribute(this, 0, 1, 0, null);
    public final FloatArrayAttribute keyValue = new FloatArrayAttribute(this, 1, 2, 1, null);

    /** Sets value_changed from the interpolated components and sends it. */
    protected abstract void setValue(float[] value);

    public final boolean handleEvent(int code, Element element)
    {
        if (element == set_fraction) {
            float[] v = interpolate(set_fraction.getValue());
            if (v != null)
                setValue(v);
        }
        return true;
    }

    public final float[] interpolate(float f)
    {
        float[] k = key.getValues();
        float[] kv = keyValue.getValues();
        if (k.length == 0 || kv.length < k.length)
            return null;
        int width = kv.length / k.length;
        int i = 0;
        while (i < k.length - 1 && f >= k[i + 1])
            i++;
        float t = 0;
        if (f > k[i] && i < k.length - 1 && k[i + 1] > k[i])
            t = (f - k[i]) / (k[i + 1] - k[i]);
        float[] out = new float[width];
        for (int c = 0; c < width; c++) {
            float a = kv[i * width + c];
            float b = i < k.length - 1 ? kv[(i + 1) * width + c] : a;
            out[c] = a + (b - a) * t;
        }
        return out;
    }
}
