/*
 * Scene command that deletes a node: load takes the node id from a NodeDeletion element, and
 * writeTo passes it to the sink's deleteNode.
 */
package unnamed;

public class NodeDeletionAtom extends ScheduledCommand {
    private int flags;
    
    public final void writeTo(SceneCommandSink visitor) {
      visitor.deleteNode(flags);
    }

    public final void load(SyntaxElement e, long time) {
        super.load(e, time);
        // The element must be a NodeDeletion, or the cast throws ClassCastException.
        NodeDeletion r = (NodeDeletion)e;
        flags = r.getNodeId();
    }
}
