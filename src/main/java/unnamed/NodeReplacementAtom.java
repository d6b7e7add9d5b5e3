package unnamed;

public class NodeReplacementAtom extends ScheduledCommand {
    private Block format;
    private int width;

    public final void writeTo(AtomVisitor visitor) {
      visitor.visitMetadata(width, format, time);
    }

    public final void load(SyntaxElement e, long time) {
        super.load(e, time);
        NodeReplacement r = (NodeReplacement)e;
        width = r.getNodeId();
        format = r.getNode();
    }
}
