/*
 * Turns an event on any of its sixteen input fields into new values on all sixteen outputs.
 * handleEvent ignores fields whose input index lies outside 0 to 15. Otherwise it reduces the
 * input to float components and applies the four factor and offset pairs, or the sum rule, to get
 * four numbers. It writes those numbers into every output and then notifies each field that has no
 * input index. Factors, offsets and sum are read fresh on each event, and nothing else carries
 * over between events.
 */
package unnamed;

/**
 * Valuator: turns an event of any type into events of every type; component j of each output is
 * Factor j times input component j (or the input's only one) plus Offset j; with Sum, every
 * component is the sum of the factored inputs plus Offset1.
 */
public final class Valuator extends SimpleNode implements EventHandler, SceneObject {
    /**
     * Inputs have inIds 0 to 15 and no definition or output index. The outputs below mirror them
     * with outIds 0 to 15.
     */
    public final BooleanAttribute inSFBool = new BooleanAttribute(this, -1, 0, -1, null);
    public final ColorAttribute inSFColor = new ColorAttribute(this, -1, 1, -1, null, 0f, 0f, 0f);
    public final FloatArrayAttribute inMFColor = new FloatArrayAttribute(this, -1, 2, -1, null);
    public final FloatAttribute inSFFloat = new FloatAttribute(this, -1, 3, -1, null);
    public final FloatArrayAttribute inMFFloat = new FloatArrayAttribute(this, -1, 4, -1, null);
    public final IntAttribute inSFInt32 = new IntAttribute(this, -1, 5, -1, null);
    public final IntListAttribute inMFInt32 = new IntListAttribute(this, -1, 6, -1, null);
    public final Vector4Attribute inSFRotation = new Vector4Attribute(this, -1, 7, -1, null);
    public final FloatArrayAttribute inMFRotation = new FloatArrayAttribute(this, -1, 8, -1, null);
    public final TextAttribute inSFString = new TextAttribute(this, -1, 9, -1, null);
    public final StringListAttribute inMFString = new StringListAttribute(this, -1, 10, -1, null);
    public final TimeAttribute inSFTime = new TimeAttribute(this, -1, 11, -1, null);
    public final Vector2Attribute inSFVec2f = new Vector2Attribute(this, -1, 12, -1, null);
    public final FloatArrayAttribute inMFVec2f = new FloatArrayAttribute(this, -1, 13, -1, null);
    public final Vector3Attribute inSFVec3f = new Vector3Attribute(this, -1, 14, -1, null);
    public final FloatArrayAttribute inMFVec3f = new FloatArrayAttribute(this, -1, 15, -1, null);
    public final BooleanAttribute outSFBool = new BooleanAttribute(this, -1, -1, 0, null);
    public final ColorAttribute outSFColor = new ColorAttribute(this, -1, -1, 1, null, 0f, 0f, 0f);
    public final FloatArrayAttribute outMFColor = new FloatArrayAttribute(this, -1, -1, 2, null);
    public final FloatAttribute outSFFloat = new FloatAttribute(this, -1, -1, 3, null);
    public final FloatArrayAttribute outMFFloat = new FloatArrayAttribute(this, -1, -1, 4, null);
    public final IntAttribute outSFInt32 = new IntAttribute(this, -1, -1, 5, null);
    public final IntListAttribute outMFInt32 = new IntListAttribute(this, -1, -1, 6, null);
    public final Vector4Attribute outSFRotation = new Vector4Attribute(this, -1, -1, 7, null);
    public final FloatArrayAttribute outMFRotation = new FloatArrayAttribute(this, -1, -1, 8, null);
    public final TextAttribute outSFString = new TextAttribute(this, -1, -1, 9, null);
    public final StringListAttribute outMFString = new StringListAttribute(this, -1, -1, 10, null);
    public final TimeAttribute outSFTime = new TimeAttribute(this, -1, -1, 11, null);
    public final Vector2Attribute outSFVec2f = new Vector2Attribute(this, -1, -1, 12, null);
    public final FloatArrayAttribute outMFVec2f = new FloatArrayAttribute(this, -1, -1, 13, null);
    public final Vector3Attribute outSFVec3f = new Vector3Attribute(this, -1, -1, 14, null);
    public final FloatArrayAttribute outMFVec3f = new FloatArrayAttribute(this, -1, -1, 15, null);
    /**
     * Settings carry all three indices. The factors start at 1.
     */
    public final FloatAttribute factor1 = new FloatAttribute(this, 0, 16, 16, null, 1f);
    public final FloatAttribute factor2 = new FloatAttribute(this, 1, 17, 17, null, 1f);
    public final FloatAttribute factor3 = new FloatAttribute(this, 2, 18, 18, null, 1f);
    public final FloatAttribute factor4 = new FloatAttribute(this, 3, 19, 19, null, 1f);
    public final FloatAttribute offset1 = new FloatAttribute(this, 4, 20, 20, null);
    public final FloatAttribute offset2 = new FloatAttribute(this, 5, 21, 21, null);
    public final FloatAttribute offset3 = new FloatAttribute(this, 6, 22, 22, null);
    public final FloatAttribute offset4 = new FloatAttribute(this, 7, 23, 23, null);
    public final BooleanAttribute sum = new BooleanAttribute(this, 8, 24, 24, null);

    /** The components of an input field's value. */
    private static float[] components(Element e) {
        // A boolean counts as 1 or 0, and any single number becomes one component. Colour, vector
        // and float-array values pass their arrays through unchanged.
        if (e instanceof BooleanAttribute) return new float[] { ((BooleanAttribute) e).getValue() ? 1f : 0f };
        if (e instanceof ColorAttribute) return ((ColorAttribute) e).getValue();
        if (e instanceof FloatAttribute) return new float[] { ((FloatAttribute) e).getValue() };
        if (e instanceof FloatArrayAttribute) return ((FloatArrayAttribute) e).getValues();
        if (e instanceof IntAttribute) return new float[] { ((IntAttribute) e).getValue() };
        if (e instanceof Vector4Attribute) return ((Vector4Attribute) e).getValue();
        if (e instanceof Vector3Attribute) return ((Vector3Attribute) e).getValue();
        if (e instanceof Vector2Attribute) return ((Vector2Attribute) e).getValue();
        if (e instanceof TimeAttribute) return new float[] { (float) ((TimeAttribute) e).getValue() };
        // Only the first integer is used. An empty list gives no components, and handleEvent then
        // ignores the event.
        if (e instanceof IntListAttribute) {
            int[] v = ((IntListAttribute) e).getIntValues();
            return v.length == 0 ? new float[0] : new float[] { v[0] };
        }
        // Any element that reaches this line must be a TextAttribute or a StringListAttribute;
        // only the first string of a list is used. Text that does not parse as a float, including
        // a missing first entry, yields a single 0.
        String s = e instanceof TextAttribute ? ((TextAttribute) e).getValue()
                : ((StringListAttribute) e).getValues().length > 0 ? ((StringListAttribute) e).getValues()[0] : "";
        try {
            return new float[] { Float.parseFloat(s.trim()) };
        } catch (NumberFormatException x) {
            return new float[] { 0f };
        }
    }

    public final boolean handleEvent(int code, Element element) {
        // Events on settings (inIds 16 to 24) and on outputs (inId -1) are acknowledged without
        // any computation.
        if (element.getInId() < 0 || element.getInId() > 15) {
            return true;
        }
        float[] in = components(element);
        if (in.length == 0) {
            return true;
        }
        float[] f = { this.factor1.getValue(), this.factor2.getValue(), this.factor3.getValue(), this.factor4.getValue() };
        float[] o = { this.offset1.getValue(), this.offset2.getValue(), this.offset3.getValue(), this.offset4.getValue() };
        float[] c = new float[4];
        // The total starts from offset1 only; offsets 2 to 4 never enter it.
        float total = o[0];
        for (int j = 0; j < 4; j++) {
            // A one-component input is reused for every j but adds to the total only once.
            // Example: an SFFloat of 2 with factors 1, 2, 3, 4 and offsets 0, 1, 0, 0 gives c = 2,
            // 5, 6, 8. With sum on, total = 0 + 2 = 2, so every component becomes 2.
            float v = f[j] * (j < in.length ? in[j] : in[0]);
            c[j] = v + o[j];
            total += j < in.length ? v : 0;
        }
        if (this.sum.getValue()) {
            c = new float[] { total, total, total, total };
        }
        // The boolean output is true for any nonzero first component. The int outputs truncate
        // toward zero, so 2.7 gives 2 and -2.7 gives -2.
        this.outSFBool.setValue(c[0] != 0);
        this.outSFColor.setValue(c[0], c[1], c[2]);
        this.outMFColor.setValues(new float[] { c[0], c[1], c[2] });
        this.outSFFloat.setValue(c[0]);
        this.outMFFloat.setValues(new float[] { c[0] });
        this.outSFInt32.setValue((int) c[0]);
        this.outMFInt32.setIntValues(new int[] { (int) c[0] });
        // The rotation outputs take all four components. Colour and Vec3f outputs take three,
        // Vec2f outputs take two, and every single-valued output takes c[0].
        this.outSFRotation.setValue(c);
        this.outMFRotation.setValues(c);
        // String.valueOf writes the float in Java's form, for example 2.0.
        this.outSFString.setValue(String.valueOf(c[0]));
        this.outMFString.setValues(new String[] { String.valueOf(c[0]) });
        this.outSFTime.setValue(c[0]);
        this.outSFVec2f.setValue(c[0], c[1]);
        this.outMFVec2f.setValues(new float[] { c[0], c[1] });
        this.outSFVec3f.setValue(c[0], c[1], c[2]);
        this.outMFVec3f.setValues(new float[] { c[0], c[1], c[2] });
        // Every output is written before the first notifyChanged, so no output is announced while
        // another still holds an old value. Only fields without an input index are notified, which
        // here means the sixteen outputs.
        for (int i = 0; i < getFieldCount(); i++) {
            Element out = getField(i);
            if (out.getInId() < 0) {
                out.notifyChanged();
            }
        }
        return true;
    }
}
