/*
 * Supplies the defaults of the Material2D node, type 59, in field order. The second constructor
 * replaces the colour, filling and transparency and leaves slot 2 as it was.
 */
package unnamed;

public class Material2DFields extends Block {
    private static final Value[] DEFAULT_PROPERTIES;
    static {
        DEFAULT_PROPERTIES = new Value[4];
        DEFAULT_PROPERTIES[0] = new ColorProperty(0.8F, 0.8F, 0.8F);
        DEFAULT_PROPERTIES[1] = new BooleanProperty(false);
        // Slot 2 is the lineProps node field, so it has no default value.
        DEFAULT_PROPERTIES[2] = null;
        DEFAULT_PROPERTIES[3] = new FloatProperty(0.0F);
    }

    public Material2DFields() {
        super(59, DEFAULT_PROPERTIES);
    }

    public Material2DFields(float[] emissiveColor, boolean filled,
            float transparency) {
        super(59, DEFAULT_PROPERTIES);
        values[0] = new ColorProperty(emissiveColor);
        values[1] = new BooleanProperty(filled);
        values[3] = new FloatProperty(transparency);
    }
}
