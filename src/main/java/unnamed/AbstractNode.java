package unnamed;

/**
 * An element that is loaded from a <code>Block</code> and can refer to, or be
 * referred to by, other nodes through an identifier.
 */

public abstract class AbstractNode extends Element implements Visitable
{
        /** Indicates whether this node refers to another node. */
        private boolean isReference;

        /** Indicates whether this node has an identifier of its own. */
        private boolean hasIdFlag;

        /** The identifier of this node or of the node it refers to. */
        private int id;

        /** The node type of the block this node was loaded from. */
        private int nodeType;

        /** The owner this node is attached to when it has no container. */
        private Parent owner;

        /** Set while this node is being traversed, to avoid visiting it twice. */
        private boolean visiting;

        /**
         * Creates a new node with a given owner.
         * 
         * @param parent
         *          the owner of the new node
         */

        public AbstractNode(final Parent parent)
        {
                // The superclass gets no drawable and -1 for its three numbers. The owner is used
                // by relink when there is no container.
                super(null, -1, -1, -1, null);
                this.owner = parent;
        }

        /**
         * Creates a new node, passing its arguments to the superclass.
         * 
         * @param owner
         *          the drawable passed to the superclass
         * @param defId
         *          the first value passed to the superclass
         * @param inId
         *          the second value passed to the superclass
         * @param outId
         *          the third value passed to the superclass
         * @param name
         *          the label passed to the superclass
         */

        public AbstractNode(final SceneNode owner, final int defId,
                        final int inId, final int outId, final String name)
        {
                super(owner, defId, inId, outId, name);
        }

        /** Clears this node and re-attaches it to its container or owner. */
        public final void relink()
        {
                // The child and flags are cleared before re-insertion. With neither a container
                // nor an owner, the node is only cleared.
                clearState();
                if (getContainer() != null)
                {
                        getContainer().insert(-1, this);
                } else
                {
                        if (owner != null)
                                owner.attach(this);
                }
        }

        /**
         * Takes this node's flags and identifier from a given data block and
         * creates the <code>SceneNode</code> it describes, unless the block is a
         * reference.
         * 
         * @param source
         *          the <code>Block</code> to load from
         * @return the SceneNode created, or null
         */

        public final SceneNode loadFrom(final Block source)
        {
                // A null source leaves every field unchanged.
                if (source == null)
                {
                        return null;
                }
                // nodeType keeps the block's node type. id holds either this node's own
                // identifier or the referenced one, depending on isReference.
                nodeType = source.getNodeType();
                isReference = source.isReference();
                hasIdFlag = source.hasId();
                id = source.getId();
                // A reference creates no SceneNode; only its flags and id are kept.
                if (isReference)
                {
                        return null;
                } else
                {
                        final SceneNode result;
                        result = NodeFactory.read(source);
                        // The created SceneNode points back to this node only when the block had
                        // its own identifier.
                        if ((hasIdFlag) && (result != null))
                        {
                                // node referenced using id
                                result.setReference(this);
                        }
                        return result;
                }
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
         * @return true if it is a reference node, false if not
         */

        public final boolean isReference()
        {
                return isReference;
        }

        /**
         * Returns the current child, if any.
         * 
         * @return the node's child, or <code>null</code> if it has none
         */

        public abstract SceneNode getChild();

        /**
         * Indicates whether this node has an identifier of its own.
         * 
         * @return true if the node has an identifier, false if not
         */

        public final boolean hasId()
        {
                return hasIdFlag;
        }

        /**
         * Sets the owner of this node.
         * 
         * @param parent
         *          the new owner of the node
         */

        public final void setOwner(final Parent parent)
        {
                this.owner = parent;
        }

        /**
         * Sets this node as a reference to another node.
         * 
         * @param index
         *          the identifier of the referenced node
         */

        public final void setReferenceId(final int index)
        {
                // hasIdFlag is left as it was, so a node can carry both flags. id now holds the
                // referenced identifier.
                isReference = true;
                id = index;
        }

        /**
         * Gives this node an identifier of its own.
         * 
         * @param value
         *          the node's identifier
         */

        public final void setIdentifier(final int value)
        {
                // isReference is left as it was, and any referenced identifier in id is replaced.
                hasIdFlag = true;
                id = value;
        }

        /**
         * Sets the child of this node.
         * 
         * @param child
         *          the new child, or null
         */

        public abstract void setChild(final SceneNode child);

        /**
         * Reports this node to the visitor as selected by the mask, then
         * traverses the child unless this is a reference and the flags exclude
         * references.
         * 
         * @param visitor
         *          the visitor to report to
         * @param mask
         *          bit 1 reports nodes with identifiers, bit 2 reports
         *          references
         * @param flags
         *          bit 0x10 stops the traverse at references
         * @param level
         *          passed on to the visitor
         * @param context
         *          passed on to the visitor
         * @param timeMap
         *          passed on to the visitor
         * @param option
         *          passed on to the visitor
         * @param nodeListener
         *          passed on to the child
         * @param time
         *          passed on to the child
         * @param target
         *          passed on to the visitor
         * @param targetContext
         *          passed on to the visitor
         */

        public final void traverse(final Visitor visitor, final int mask,
                        final int flags, final int level, final RenderContext context,
                        final LinearMap timeMap, final boolean option, final NodeListener nodeListener,
                        final long time, final GroupingNode target, final RenderContext targetContext)
        {
                // Re-entering a node that is already being traversed returns at once, which stops
                // cycles. The flag is reset at the end, so a later traverse visits the node again.
                if (visiting)
                {
                        return;
                }
                visiting = true;
                // A node with both an identifier and the reference flag is reported twice, first
                // with 1 and then with 2.
                if ((hasIdFlag) && ((mask & 1) != 0))
                {
                        visitor.visit(this, 1, level, context, timeMap,
                                        option, target, targetContext);
                }
                SceneNode childRecord;
                // The child is fetched before the reference visit, so a visitor that changes the
                // child does not change which one is traversed here.
                childRecord = getChild();
                if ((isReference) && ((mask & 2) != 0))
                {
                        visitor.visit(this, 2, level, context, timeMap,
                                        option, target, targetContext);
                }
                // Example: a reference stops here when flags has 0x10, but with flags 0 its child is
                // still traversed.
                if (((!isReference) || ((flags & 0x10) == 0)) &&
                 (childRecord != null))
                {
                        childRecord.traverse(visitor, mask, flags, level, context, timeMap,
                                        option,
                                        nodeListener, time, target, targetContext);
                }
                visiting = false;
        }

        /**
         * Removes the child and clears the reference and identifier flags.
         */
        private void clearState()
        {
                setChild(null);
                this.isReference = false;
                this.hasIdFlag = false;
        }

}
