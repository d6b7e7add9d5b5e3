package unnamed;

/**
 * Represents a linear mapping based on a scale and an anchor point
 * associated with a given input value.
 */

public final class LinearMap implements Cloneable, ChannelListener
{
        /** The multiplier applied to the input value. */
        private double scale;

        /** The output value at the input anchor. */
        private double outputAnchor;

        /** The input value at which the mapping is anchored. */
        private double inputAnchor;

        /**
         * Creates a new mapping with a scale of one and anchors at zero.
         */

        private LinearMap()
        {
                super();
                scale = 1.0;
        }

        /**
         * Creates a new mapping with a scale of one and both anchors at a
         * specified value.
         * 
         * @param value
         *          the initial value of the anchors
         */

        public LinearMap(final double value)
        {
                this();
                outputAnchor = value;
                inputAnchor = value;
        }

        /**
         * Returns a copy of this mapping re-anchored at a given input time, with
         * its scale multiplied by the parent's rate, or zero if the parent is
         * not enabled. This mapping is not changed.
         * 
         * @param time
         *          the new input anchor
         * @param parent
         *          the scaling to apply
         * @return the new mapping
         */

        public final LinearMap copyAt(final double time, final Scaling parent)
        {
                LinearMap copy = (LinearMap) clone();
                double ratio;
                // A disabled parent gives a scale of zero, so the copy returns map(time) for every
                // input.
                if (parent.enabled.get())
                        ratio = parent.rate.get();
                else
                        ratio = 0.0;
                copy.setMapping(time, copy.scale * ratio);
                return copy;
        }

        /**
         * Returns a copy of this mapping at its current input anchor, with its
         * scale multiplied by the parent's rate.
         * 
         * @param parent
         *          the scaling to apply
         * @return the new mapping
         */

        public final LinearMap copyAt(final Scaling parent)
        {
                // Re-anchoring at the current input keeps the output anchor, so only the scale
                // changes.
                return copyAt(inputAnchor, parent);
        }

        /**
         * Creates and returns a copy of this object.
         * 
         * @return A clone of this instance
         */

        public final Object clone()
        {
                // Copies the three fields into a fresh instance, so the copy shares no state with
                // this one.
                LinearMap copy = new LinearMap();
                copy.scale = scale;
                copy.inputAnchor = this.inputAnchor;
                copy.outputAnchor = this.outputAnchor;
                return copy;
        }

        /**
         * Returns the current scale.
         * 
         * @return the multiplying factor of the mapping
         */

        public final double getScale()
        {
                return scale;
        }

        /**
         * Returns the input anchor of the mapping.
         * 
         * @return the value of the input anchor for the mapping
         */

        public final double getInputAnchor()
        {
                return inputAnchor;
        }

        /**
         * Computes the value of the mapping for a given input time.
         * 
         * @param time
         *          the input time to be mapped
         * @return the mapped time
         */

        public final double map(final double time)
        {
                // Example: scale 2, input anchor 10 and output anchor 100 map 13 to 2 * 3 + 100 =
                // 106.
                return scale * (time - inputAnchor) + outputAnchor;
        }

        /**
         * Sets both anchors to a specified time and the scale to one.
         * 
         * @param time
         *          the new anchor value
         */

        public final void reset(final double time)
        {
                outputAnchor = time;
                inputAnchor = time;
                scale = 1.0;
        }

        /**
         * Re-anchors the mapping at a given input, keeping the output there
         * unchanged, and sets a new scale.
         * 
         * @param input
         *          the new value for input anchor
         * @param newScale
         *          the new scale
         */

        public final void setMapping(final double input, final double newScale)
        {
                // The output anchor is computed first, while map still uses the old anchor and
                // scale. From the example above, setMapping(13, 0.5) keeps 13 at 106, and 15 then
                // maps to 107.
                outputAnchor = map(input);
                inputAnchor = input;
                scale = newScale;
        }

        /**
         * Sets the input and output anchors, keeping the scale.
         * 
         * @param input
         *          the new value for input anchor for the map
         * @param output
         *          the new value for the map's output anchor
         */

        public final void setAnchors(final double input, final double output)
        {
                outputAnchor = output;
                inputAnchor = input;
        }

        /**
         * Re-anchors this mapping at another listener's input anchor and takes
         * over its scale.
         * 
         * @param l
         *          the listener to copy from
         */

        public final void copyFrom(final ChannelListener l)
        {
                // Only the other listener's input anchor and scale are used. This mapping's own
                // output stays continuous at that input.
                setMapping(l.getInputAnchor(), l.getScale());
        }

}
