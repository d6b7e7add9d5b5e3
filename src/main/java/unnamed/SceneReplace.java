package unnamed;

import java.util.Hashtable;

public class SceneReplace extends SyntaxElement
{
        /** The root <code>Block</code> of the document. */
        private Block root;

        /** The routes of the document, or null if there are none. */
        private RouteList routes;

        public SceneReplace()
        {
                super(3);
        }
        
        /**
         * Creates a document with a given root <code>Block</code> and no
         * routes.
         * 
         * @param root
         *          a reference to the root <code>Block</code> for the new
         *          document
         */

        public SceneReplace(final Block root)
        {
                super(3);
                this.root = root;
        }

        /**
         * Writes the document's root <code>Block</code> and list of routes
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
                // 0x1B is the parent index decodeBody reads the root with. The root's node type is
                // coded relative to it, so both sides must use the same value.
                root.setParent(null, (byte) 0x1B);
                // 6 reserved bits, USENAMES from the configuration (the nodes write names by it),
                // and an empty PROTO list.
                os.writeBitField(context.hasNames ? 2 : 0, 8);
                root.write(os);
                // A single flag bit says whether a route list follows, as decodeBody expects.
                if (routes == null)
                {
                        os.writeBoolean(false);
                } else
                {
                        os.writeBoolean(true);
                        routes.write(os, context, fileObjects);
                }
        }

        /**
         * Returns the number of routes included in the document.
         * 
         * @return the number of routes or zero if there are no routes
         */

        public final int getCount()
        {
                return (routes == null) ? 0 : routes.size();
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
         * Retrieves the document's routes.
         * 
         * @return the document's routes, or null if there are none
         */

        public final Route[] getItems()
        {
                return routes == null ? null : routes.getRoutes();
        }

        /**
         * Reads the document's root <code>Block</code> and routes from a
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
                new ProtoList(is, context);
                root = Block.readNode(is, context, fileObjects, null, 0x1B);
                if (is.readBoolean())
                {
                        routes = new RouteList(is, context, fileObjects);
                } else
                {
                        routes = null;
                }
        }
}
