package unnamed;

public class NodeDeletionAtom extends ScheduledCommand {
    private int flags;
    
    public final void writeTo(AtomVisitor visitor) {
      visitor.visitFlags(flags);
    }

    public final void load(SyntaxElement e, long time) {
        super.load(e, time);
        NodeDeletion r = (NodeDeletion)e;
        flags = r.getNodeId();
    }
}
