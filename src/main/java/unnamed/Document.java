package unnamed;

import java.util.Hashtable;

public class Document extends SyntaxElement
{
        /** The root <code>Block</code> of the document. */
        private Block root;

        /** The extensions attached to the document, or null if there are none. */
        private ExtensionList extra;

        public Document()
        {
                super(3);
        }
        
        /**
         * Creates a document with a given root <code>Block</code> and no
         * extensions.
         * 
         * @param root
         *          a reference to the root <code>Block</code> for the new
         *          document
         */

        public Document(final Block root)
        {
                super(3);
                this.root = root;
        }

        /**
         * Writes the document's root <code>Block</code> and list of extensions
         * to a specified <code>BitStream</code>.
         * 
         * @param os
         *          the stream to which the document is written
         * @param context
         *          the configuration to be used by the document
         * @param fileObjects
         *          the table of nodes with identifiers
         */

        public final void encodeBody(final BitStream os,
                        final ChannelConfig context, final Hashtable fileObjects)
        {
                // 0x1B is the parent index decodeBody reads the root with. The root's presence is
                // coded relative to it, so both sides must use the same value.
                root.setParent(null, (byte) 0x1B);
                // 6 reserved bits, USENAMES from the configuration (the nodes write names by it),
                // and an empty PROTO list.
                os.writeBitField(context.hasNames ? 2 : 0, 8);
                root.write(os);
                // A single flag bit says whether an extension list follows, as decodeBody expects.
                if (extra == null)
                {
                        os.writeBoolean(false);
                } else
                {
                        os.writeBoolean(true);
                        extra.write(os, context, fileObjects);
                }
        }

        /**
         * Returns the number of extensions included in the document.
         * 
         * @return the number of extensions or zero if there are no extensions
         */

        public final int getCount()
        {
                return (extra == null) ? 0 : extra.size();
        }

        /**
         * Obtains the root node for the document.
         * 
         * @return a reference to the document's root node
         */

        public final Block getRoot()
        {
                return root;
        }

        /**
         * Retrieves the document's extensions.
         * 
         * @return the document's extensions, or null if there are none
         */

        public final Extension[] getItems()
        {
                return extra == null ? null : extra.getExtensions();
        }

        /**
         * Reads the document's root <code>Block</code> and extensions from a
         * stream, clearing the table of nodes first.
         * 
         * @param is
         *          the stream from which the document is read
         * @param context
         *          the configuration to be used by the document
         * @param fileObjects
         *          the table of nodes with identifiers
         * @throws BadDataException
         *           if the data is invalid
         */

        public final void decodeBody(final BitStream is,
                        final ChannelConfig context, final Hashtable fileObjects)
                        throws BadDataException
        {
                // Clearing first keeps identifiers from an earlier document out of this one's
                // table.
                fileObjects.clear();
                is.readBits(6);
                // hasNames must be set before the root is read, since readFrom reads node names
                // according to it.
                context.hasNames = is.readBoolean();
                new Preamble(is, context);
                root = Block.readNode(is, context, fileObjects, null, 0x1B);
                if (is.readBoolean())
                {
                        extra = new ExtensionList(is, context, fileObjects);
                } else
                {
                        extra = null;
                }
        }
}
