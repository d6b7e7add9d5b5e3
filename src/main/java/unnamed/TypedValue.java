package unnamed;

import java.util.Hashtable;

public abstract class TypedValue extends Value
{
        /**
         * Creates the <code>Value</code> for a slot according to the type that
         * the parent's node type gives it, reading it from the stream.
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
         * @throws BadDataException
         *           if the type is invalid
         */

        public static Value readValue(final BitStream is, final ChannelConfig context,
                        final Hashtable table, final Block parent, final int index,
                        final int slot) throws BadDataException
        {
                TypedValue property;
                // The type code comes from the parent's node type and the slot, not from the
                // stream, so reader and writer must agree on both.
                switch (Layout.typeOf(parent.getNodeType(), slot))
                {
                case 1:
                        property = new BooleanProperty(is);
                        break;
                case 2:
                        property = new ShortValue(is);
                        break;
                case 3:
                        property = new ColorProperty(is);
                        break;
                case 5:
                        property = new FloatProperty(is);
                        break;
                case 6:
                        property = new ImageValue(is);
                        break;
                case 7:
                        property = new Int32Value(is);
                        break;
                case 8:
                        // Code 8 recurses into a nested node, which gets index as its parent index
                        // and may itself be a reference.
                        property = Block.readNode(is, context, table, parent, index);
                        break;
                case 9:
                        property = new RotationValue(is);
                        break;
                case 11:
                        property = new PrefixedBytes(is);
                        break;
                case 12:
                        property = new TimeValue(is);
                        break;
                case 13:
                        property = new UrlValue(is);
                        break;
                case 14:
                        property = new Vec2fValue(is);
                        break;
                case 15:
                        property = new Vec3fValue(is);
                        break;
                // Codes with no case, including 0, 4 and 10, stop the read.
                default:
                        throw new BadDataException();
                }
                return property;
        }

        /**
         * Writes this <code>Value</code> to a specified <code>BitStream</code>.
         * 
         * @param os
         *          the stream to write to
         */

        public abstract void write(final BitStream os);

        /**
         * Sets the parent if this value is a <code>Block</code> and writes it
         * to a specified <code>BitStream</code>.
         * 
         * @param os
         *          the stream to write to
         * @param parent
         *          the block to be set as the parent of this value
         * @param index
         *          the index given to this value by its parent
         */

        public final void writeWithParent(final BitStream os,
                        final Block parent, final int index)
        {
                // The parent index must be set before writing, because Block.write codes the
                // node type with it.
                if (this instanceof Block)
                {
                        ((Block) this).setParent(parent, index);
                }
                write(os);
        }

}
