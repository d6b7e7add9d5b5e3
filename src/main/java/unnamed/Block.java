package unnamed;

import java.util.Hashtable;

/**
 * A node of values that is read from and written to a <code>BitStream</code>.
 */

public class Block extends TypedValue
{

        /** The configuration used to read and write this node. */
        private ChannelConfig context;

        /** The table of nodes with identifiers, keyed by identifier. */
        private Hashtable objectTable;

        /** The <code>Block</code> this one is attached to. */
        private Block parent;

        /** The index given to this node by its parent. */
        private int parentIndex;

        /** The node type: the node's number in the node list (Layout). */
        private int nodeType;

        /**
         * Indicates whether the node only refers to another node by its
         * identifier.
         */
        private boolean isReference;

        /** The identifier of the node this one refers to. */
        private int refId;

        /** Indicates whether the node has an identifier of its own. */
        private boolean hasId;

        /** The identifier of this node. */
        private int id;

        /** The node's name, read when the configuration carries names. */
        private String name;

        /** The number of value slots. */
        private int slotCount;

        /** The default values for the node's slots. */
        private Value[] defaults;

        /** The values set on this node; null where the default applies. */
        public Value[] values;

        /**
         * Creates a node that refers to another node by its identifier.
         * 
         * @param id
         *          the identifier of the referenced node
         * @param context
         *          the configuration to be used for the new block
         * @param objectTable
         *          the table of nodes with identifiers
         * @param parent
         *          the block the new block is attached to
         * @param parentIndex
         *          the index given to the new block by its parent
         */

        public Block(int id, ChannelConfig context, Hashtable objectTable,
                        Block parent, int parentIndex)
        {
                // A reference node has no node type, slots or values. Only refId is written, and
                // the node is not added to any table.
                isReference = true;
                this.refId = id;
                this.id = id;
                this.context = context;
                this.objectTable = objectTable;
                this.parent = parent;
                this.parentIndex = parentIndex;
        }

        /**
         * Creates a data block with a given node type.
         * 
         * @param nodeType
         *          the new block's node type
         * @param defaults
         *          the default values for the block's slots
         */

        public Block(int nodeType, Value[] defaults)
        {
                // values is sized by Layout.slotCount for this node type. Every slot starts unset,
                // so getValue returns the default.
                isReference = false;
                this.nodeType = nodeType;
                hasId = false;
                slotCount = Layout.slotCount(this.nodeType);
                values = new Value[slotCount];
                this.defaults = defaults;
        }

        /**
         * Creates a data block with a given node type and identifier, and
         * registers it in the given table.
         * 
         * @param nodeType
         *          the new block's node type
         * @param defaults
         *          the default values for the block's slots
         * @param id
         *          the identifier for the new block
         * @param context
         *          the configuration to be used for the new block
         * @param objectTable
         *          the table the new block is registered in
         */

        public Block(int nodeType, Value[] defaults, int id,
                        ChannelConfig context, Hashtable objectTable)
        {
                // The node is registered under its id at once. An entry already stored under the
                // same id is replaced.
                isReference = false;
                this.nodeType = nodeType;
                hasId = true;
                this.id = id;
                slotCount = Layout.slotCount(this.nodeType);
                values = new Value[slotCount];
                this.defaults = defaults;
                this.context = context;
                objectTable.put(new Integer(this.id), this);
        }

        /**
         * Reads a node from the stream. A reference node is created directly;
         * otherwise a subclass chosen by the node type is created
         * when available, and the node is then read.
         * 
         * @param is
         *          the stream to read from
         * @param context
         *          the configuration to use in decoding the node
         * @param objects
         *          the table of nodes with identifiers
         * @param parent
         *          the block that the node is attached to
         * @param parentSlot
         *          the index given to the node by its parent
         * @return the node read from the stream
         * @throws BadDataException
         *           if the data is invalid
         */

        public static Block readNode(final BitStream is,
                        final ChannelConfig context, final Hashtable objects,
                        final Block parent, final int parentSlot)
                        throws BadDataException
        {
                Block node = null;
                // The first bit marks a reference, which carries only an identifier idBits wide
                // and no slots.
                if (is.readBoolean())
                { // referenced node
                        node = new Block(is.readBits(context.idBits), context, objects,
                                        parent, parentSlot);
                } else
                {
                        // The node type coding depends on parentSlot, so reader and writer must
                        // give a node the same index from its parent.
                        int header = Layout.readNodeType(is, parentSlot);
                        // Node types with no case below, and names that cannot be loaded,
                        // leave factory null.
                        Class factory = null;
                        try
                        {
                                // look up the class for this node type
                                switch (header)
                                {
                                case 0x0:
                                        factory = Class.forName("unnamed.AnchorFields");
                                        break;
                                case 0x1:
                                        factory = Class.forName("unnamed.AnimationStreamFields");
                                        break;
                                case 0x2:
                                        factory = Class.forName("unnamed.AppearanceFields");
                                        break;
                                case 0x3:
                                        factory = Class.forName("unnamed.AudioBufferFields");
                                        break;
                                case 0x4:
                                        factory = Class.forName("unnamed.AudioClipFields");
                                        break;
                                case 0x5:
                                        factory = Class.forName("unnamed.AudioDelayFields");
                                        break;
                                case 0x6:
                                        factory = Class.forName("unnamed.AudioFXFields");
                                        break;
                                case 0x7:
                                        factory = Class.forName("unnamed.AudioMixFields");
                                        break;
                                case 0x8:
                                        factory = Class.forName("unnamed.AudioSourceFields");
                                        break;
                                case 0x9:
                                        factory = Class.forName("unnamed.AudioSwitchFields");
                                        break;
                                case 0xB:
                                        factory = Class.forName("unnamed.Background2DFields");
                                        break;
                                case 0xD:
                                        factory = Class.forName("unnamed.BitmapFields");
                                        break;
                                case 0xF:
                                        factory = Class.forName("unnamed.CircleFields");
                                        break;
                                case 0x11:
                                        factory = Class.forName("unnamed.ColorFields");
                                        break;
                                case 0x12:
                                        factory = Class.forName("unnamed.ColorInterpolatorFields");
                                        break;
                                case 0x15:
                                        factory = Class.forName("unnamed.ConditionalFields");
                                        break;
                                case 0x18:
                                        factory = Class.forName("unnamed.Coordinate2DFields");
                                        break;
                                case 0x1A:
                                        factory = Class.forName("unnamed.CoordinateInterpolator2DFields");
                                        break;
                                case 0x1B:
                                        factory = Class.forName("unnamed.Curve2DFields");
                                        break;
                                case 0x1F:
                                        factory = Class.forName("unnamed.DiscSensorFields");
                                        break;
                                case 0x2B:
                                        factory = Class.forName("unnamed.FontStyleFields");
                                        break;
                                case 0x2C:
                                        factory = Class.forName("unnamed.FormFields");
                                        break;
                                case 0x2D:
                                        factory = Class.forName("unnamed.GroupFields");
                                        break;
                                case 0x2E:
                                        factory = Class.forName("unnamed.ImageTextureFields");
                                        break;
                                case 0x30:
                                        factory = Class.forName("unnamed.IndexedFaceSet2DFields");
                                        break;
                                case 0x32:
                                        factory = Class.forName("unnamed.IndexedLineSet2DFields");
                                        break;
                                case 0x33:
                                        factory = Class.forName("unnamed.InlineFields");
                                        break;
                                case 0x35:
                                        factory = Class.forName("unnamed.Layer2DFields");
                                        break;
                                case 0x37:
                                        factory = Class.forName("unnamed.LayoutFields");
                                        break;
                                case 0x38:
                                        factory = Class.forName("unnamed.LinePropertiesFields");
                                        break;
                                case 0x39:
                                        factory = Class.forName("unnamed.ListeningPointFields");
                                        break;
                                case 0x3B:
                                        factory = Class.forName("unnamed.Material2DFields");
                                        break;
                                case 0x3C:
                                        factory = Class.forName("unnamed.MovieTextureFields");
                                        break;
                                case 0x40:
                                        factory = Class.forName("unnamed.OrderedGroupFields");
                                        break;
                                case 0x42:
                                        factory = Class.forName("unnamed.PixelTextureFields");
                                        break;
                                case 0x44:
                                        factory = Class.forName("unnamed.PlaneSensor2DFields");
                                        break;
                                case 0x47:
                                        factory = Class.forName("unnamed.PointSet2DFields");
                                        break;
                                case 0x49:
                                        factory = Class.forName("unnamed.PositionInterpolator2DFields");
                                        break;
                                case 0x4A:
                                        factory = Class.forName("unnamed.ProximitySensor2DFields");
                                        break;
                                case 0x4D:
                                        factory = Class.forName("unnamed.RectangleFields");
                                        break;
                                case 0x4E:
                                        factory = Class.forName("unnamed.ScalarInterpolatorFields");
                                        break;
                                case 0x50:
                                        factory = Class.forName("unnamed.ShapeFields");
                                        break;
                                case 0x52:
                                        factory = Class.forName("unnamed.Sound2DFields");
                                        break;
                                case 0x56:
                                        factory = Class.forName("unnamed.SwitchFields");
                                        break;
                                case 0x57:
                                        factory = Class.forName("unnamed.TermCapFields");
                                        break;
                                case 0x58:
                                        factory = Class.forName("unnamed.TextFields");
                                        break;
                                case 0x59:
                                        factory = Class.forName("unnamed.TextureCoordinateFields");
                                        break;
                                case 0x5A:
                                        factory = Class.forName("unnamed.TextureTransformFields");
                                        break;
                                case 0x5B:
                                        factory = Class.forName("unnamed.TimeSensorFields");
                                        break;
                                case 0x5C:
                                        factory = Class.forName("unnamed.TouchSensorFields");
                                        break;
                                case 0x5E:
                                        factory = Class.forName("unnamed.Transform2DFields");
                                        break;
                                case 0x5F:
                                        factory = Class.forName("unnamed.ValuatorFields");
                                        break;
                                case 0x63:
                                        factory = Class.forName("unnamed.WorldInfoFields");
                                        break;
                                case 0x6E:
                                        factory = Class.forName("unnamed.MaterialKeyFields");
                                        break;
                                case 0x70:
                                        factory = Class.forName("unnamed.TemporalTransformFields");
                                        break;
                                case 0x71:
                                        factory = Class.forName("unnamed.TemporalGroupFields");
                                        break;
                                case 0x72:
                                        factory = Class.forName("unnamed.ServerCommandFields");
                                        break;
                                case 0x73:
                                        factory = Class.forName("unnamed.InputSensorFields");
                                        break;
                                case 0x74:
                                        factory = Class.forName("unnamed.MatteTextureFields");
                                        break;
                                case 0x76:
                                        factory = Class.forName("unnamed.MediaControlFields");
                                        break;
                                case 0x77:
                                        factory = Class.forName("unnamed.MediaSensorFields");
                                        break;
                                }
                        } catch (Exception e)
                        {
                        }
                        // newInstance needs a no-argument constructor. A failure, or a class that
                        // is not a Block, is swallowed, and the fallback below is used.
                        if (factory != null)
                        {
                                try
                                {
                                        node = (Block) factory.newInstance();
                                } catch (Exception e)
                                {
                                }
                        }
                        // The fallback keeps header as its node type, with every default null.
                        if (node == null)
                        {
                                node = new Block(header, new Value[Layout.slotCount(header)]);
                        }
                        // A node made by newInstance is read with the node type and slot count its
                        // own constructor set. header is not passed to it.
                        node.readFrom(is, context, objects, parent, parentSlot);
                }
                return node;
        }

        /**
         * Writes the node to a specified <code>BitStream</code>.
         * 
         * @param os
         *          the stream to write the node to
         */

        public final void write(final BitStream os)
        {
                int i;
                // Field order mirrors readNode and readFrom: reference flag, node type, id flag and
                // id, then the flag for the slot form.
                os.writeBoolean(isReference);
                if (!isReference)
                {
                        Layout.writeNodeType(os, parentIndex, nodeType);
                        os.writeBoolean(hasId);
                        if (hasId)
                        {
                                os.writeBitField(id, context.idBits);
                                // readFrom reads a name here when the configuration has names. A
                                // name read keeps its terminating zero byte; a node built here has
                                // none and writes an empty name.
                                if (context.hasNames)
                                {
                                        os.writeAsciiString(name == null ? "\0" : name);
                                }
                        }
                        // full is always true, so the per-slot form is written. Each slot the
                        // node type selects gets one flag bit, followed by its value when set.
                        boolean full = true;
                        os.writeBoolean(full);
                        if (full)
                        {
                                for (i = 0; i < slotCount; i++)
                                {
                                        if (Layout.hasSlot(nodeType, i))
                                        {
                                                // A value equal to its default is written as absent.
                                                // A reader leaves that slot null, and getValue falls
                                                // back to the default.
                                                if (isOverridden(i))
                                                {
                                                        os.writeBoolean(true);
                                                        // Values get the same child index that readFrom
                                                        // gives them, so a nested block codes its node type
                                                        // the way it will be read.
                                                        int offset = Layout.childIndex(nodeType, i);
                                                        values[i].writeWithParent(os, this, offset);
                                                } else
                                                {
                                                        os.writeBoolean(false);
                                                }
                                        }
                                }
                        } else
                        {
                                for (i = 0; i < slotCount; i++)
                                {
                                        if (Layout.hasSlot(nodeType, i) && isOverridden(i))
                                        {
                                                Layout.writeSlot(os, nodeType, 0, i);
                                                os.writeBoolean(false);
                                                int offset = Layout.childIndex(nodeType, i);
                                                values[i].writeWithParent(os, this, offset);
                                        }
                                }
                                os.writeBoolean(true);
                        }
                } else
                {
                        // A reference writes only the referenced identifier.
                        os.writeBitField(refId, context.idBits);
                }
        }

        /**
         * Determines whether or not a <code>Value</code> in this node's
         * collection differs from its default value.
         * 
         * @param index
         *          The index of the value in the collection
         * @return true if the value is set and differs from its default;
         *         false otherwise
         */
        private boolean isOverridden(int index)
        {
                // An unset slot is never written.
                if (values[index] == null)
                {
                        return false;
                }
                return !(values[index].equals(defaults[index]));
        }

        /**
         * Returns the configuration used by this node.
         * 
         * @return the configuration used by this node
         */

        public final ChannelConfig getContext()
        {
                return context;
        }

        /**
         * Returns the index given to this node by its parent.
         * 
         * @return the index given to this node by its parent
         */

        public final int getParentIndex()
        {
                return parentIndex;
        }

        /**
         * Retrieves the <code>Value</code> of a slot, or its default value if
         * the slot has not been set.
         * 
         * @param index
         *          the slot index
         * @return a reference to the <code>Value</code> for the slot
         */

        public final Value getValue(final int index)
        {
                // Only valid on non-reference nodes, since values is null for a reference.
                return (values[index] != null) ? values[index] : defaults[index];
        }

        /**
         * Returns the identifier of this node.
         * 
         * @return the identifier of this node
         */

        public final int getId()
        {
                return id;
        }

        /**
         * Indicates whether this node refers to another node.
         * 
         * @return true if this node is a reference; false otherwise
         */

        public final boolean isReference()
        {
                return isReference;
        }

        /**
         * Returns the node type of this node.
         * 
         * @return the node type of this node
         */

        public final int getNodeType()
        {
                return nodeType;
        }

        /**
         * Indicates whether this node has an identifier.
         * 
         * @return true if the node has an identifier, false if not
         */

        public final boolean hasId()
        {
                return hasId;
        }

        /**
         * Returns the table of nodes with identifiers.
         * 
         * @return the table of nodes with identifiers
         */

        public final Hashtable getObjectTable()
        {
                return objectTable;
        }

        /**
         * Reads this block's identifier and values from the given stream.
         * 
         * @param is
         *          the stream from which this node is read
         * @param context
         *          the configuration to be used by this node
         * @param objects
         *          the table of nodes with identifiers
         * @param parent
         *          the new node's parent
         * @param index
         *          the index given to this node by its parent
         * @throws BadDataException
         *           if the data is invalid
         */

        public final void readFrom(final BitStream is, final ChannelConfig context,
                        final Hashtable objects, final Block parent, final int index)
                        throws BadDataException
        {
                this.context = context;
                // The table must be set before the slots are read, because nested values receive
                // it through objectTable.
                objectTable = objects;
                this.parent = parent;
                parentIndex = index;
                // read in the node's id
                hasId = is.readBoolean();
                if (hasId)
                {
                        id = is.readBits(this.context.idBits);
                        // The node enters the table before its own slots are read. A later node
                        // with the same id replaces it.
                        objectTable.put(new Integer(id), this);
                        // A name is present only for nodes with an id, and only when the document
                        // set hasNames.
                        if (this.context.hasNames)
                        {
                                name = is.readCString();
                        }
                }
                // either a flag per slot, or a list of slot indices
                if (is.readBoolean())
                {
                        // In this form, slots the node type does not select take no bits.
                        for (int slotIndex = 0; slotIndex < this.slotCount; slotIndex++)
                        {
                                if (Layout.hasSlot(this.nodeType, slotIndex))
                                {
                                        // data present - create it
                                        if (is.readBoolean())
                                        {
                                                int offset = Layout.childIndex(this.nodeType, slotIndex);
                                                // offset is the index the value gets from this node,
                                                // and slotIndex selects its type. The two must stay
                                                // in this order.
                                                values[slotIndex] = Value.readValue(is, context,
                                                                objectTable, this, offset, slotIndex);
                                        }
                                }
                        }
                } else
                {
                        // read slot index and value until the end flag is set
                        while (!(is.readBoolean()))
                        {
                                int slotIndex = Layout.readSlot(is, nodeType, 0);
                                // Slots the node type does not select are not rejected here, only
                                // indices outside the values array.
                                if (slotIndex < 0 || slotIndex >= slotCount)
                                {
                                        throw new BadDataException();
                                }
                                int offset = Layout.childIndex(nodeType, slotIndex);
                                values[slotIndex] = Value.readValue(is, context,
                                                objectTable, this, offset, slotIndex);
                        }
                }
        }

        /**
         * Sets this block's configuration, table of nodes, parent and index in
         * the parent.
         * 
         * @param context
         *          the configuration to be used by this node
         * @param objectTable
         *          the table of nodes with identifiers
         * @param parent
         *          the new node's parent
         * @param index
         *          the index given to this node by its parent
         */

        public final void setLinks(ChannelConfig context, Hashtable objectTable,
                        Block parent, int index)
        {
                this.context = context;
                this.objectTable = objectTable;
                this.parent = parent;
                this.parentIndex = index;
        }

        /**
         * Changes the parent node this node is attached to and the index of
         * this node in the parent.
         * 
         * @param parent
         *          a reference to the new parent
         * @param parentSlot
         *          the index given to this node by its parent
         */

        public final void setParent(final Block parent, final int parentSlot)
        {
                // Only the parent and the index change. The context and the table stay as they
                // were.
                this.parent = parent;
                this.parentIndex = parentSlot;
        }

}
