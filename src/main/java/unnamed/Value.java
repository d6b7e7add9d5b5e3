package unnamed;

import java.util.Hashtable;

public abstract class Value
{
        /**
         * Reads the <code>Value</code> of a slot from the stream, either as a
         * typed value or as a <code>MultipleValue</code>, depending on the parent's
         * node type.
         * 
         * @param is
         *          the stream to read the value from
         * @param context
         *          the configuration to be used
         * @param table
         *          the table of nodes with identifiers
         * @param parent
         *          the block the value belongs to
         * @param index
         *          the index given to the value by its parent
         * @param slot
         *          the slot of the value in its parent
         * @return the <code>Value</code> read
         */

        public static Value readValue(final BitStream is, final ChannelConfig context,
                        final Hashtable table, final Block parent, final int index,
                        final int slot) throws BadDataException
        {
                // Untyped slots hold a MultipleValue, which can gather several child blocks. Typed
                // slots hold one value of the slot's type.
                if (Layout.isTyped(parent.getNodeType(), slot))
                {
                        return TypedValue.readValue(is, context, table, parent, index, slot);
                } else
                {
                        return new MultipleValue(is, context, table, parent, index, slot);
                }
        }

        /**
         * Sets the parent node of a Value object and writes it to a stream.
         */

        public abstract void writeWithParent(final BitStream os,
                        final Block parent, int index);
}
