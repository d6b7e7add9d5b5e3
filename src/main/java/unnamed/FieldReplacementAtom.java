package unnamed;

public class FieldReplacementAtom extends ScheduledCommand {
    private int width;
    private int height;
    private Value codec;

    public final void writeTo(AtomVisitor visitor) {
      visitor.visitVisual(width, height, codec, time);
    }

    public final void load(SyntaxElement e, long time) {
        super.load(e, time);
        FieldReplacement r = (FieldReplacement)e;
        width = r.getNodeId();
        height = r.getField();
        codec = r.getValue();
    }
}
