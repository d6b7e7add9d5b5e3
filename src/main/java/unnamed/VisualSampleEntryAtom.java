package unnamed;

public class VisualSampleEntryAtom extends ScheduledCommand {
    private int width;
    private int height;
    private Value codec;

    public final void writeTo(AtomVisitor visitor) {
      visitor.visitVisual(width, height, codec, time);
    }

    public final void load(SyntaxElement e, long time) {
        super.load(e, time);
        VisualRecord r = (VisualRecord)e;
        width = r.getWidth();
        height = r.getHeight();
        codec = r.getCodec();
    }
}
