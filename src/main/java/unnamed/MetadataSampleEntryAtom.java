package unnamed;

public class MetadataSampleEntryAtom extends SampleEntry {
    private Block format;
    private int width;

    public final void writeTo(SceneCommandSink visitor) {
      visitor.replaceNode(width, format, time);
    }

    public final void load(SyntaxElement e, long time) {
        super.load(e, time);
        MetadataRecord r = (MetadataRecord)e;
        width = r.getWidth();
        format = r.getFormat();
    }
}
