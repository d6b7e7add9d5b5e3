package unnamed;

public class DefaultProperties extends Block {
    private static final Value[] DEFAULT_PROPERTIES;
    static {
        DEFAULT_PROPERTIES = new Value[4];
        DEFAULT_PROPERTIES[0] = new ColorProperty(0.8F, 0.8F, 0.8F);
        DEFAULT_PROPERTIES[1] = new BooleanProperty(false);
        DEFAULT_PROPERTIES[2] = null;
        DEFAULT_PROPERTIES[3] = new FloatProperty(0.0F);
    }

    public DefaultProperties() {
        super(59, DEFAULT_PROPERTIES);
    }

    public DefaultProperties(float[] color, boolean useSurfaceColor,
            float metalness) {
        super(59, DEFAULT_PROPERTIES);
        values[0] = new ColorProperty(color);
        values[1] = new BooleanProperty(useSurfaceColor);
        values[3] = new FloatProperty(metalness);
    }
}
