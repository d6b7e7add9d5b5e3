package unnamed;

public class VisualSampleEntryAtom extends SampleEntry {
    private int width;
    private int height;
    private Value codec;

    public final void writeTo(SceneCommandSink visitor) {
      visitor.replaceField(width, height, codec, time);
    }

    public final void load(SyntaxElement e, long time) {
        super.load(e, time);
        VisualRecord r = (VisualRecord)e;
        width = r.getWidth();
        height = r.getHeight();
        codec = r.getCodec();
    }
}
