package unnamed;

public class SampleRefAtom extends SampleEntry  {
    private Extension ref;

    public SampleRefAtom() {
    }

    public SampleRefAtom(Extension ref) {
      this.ref = ref;
    }

    public final void writeTo(SceneCommandSink visitor) {
      if (ref.hasExtra()) {
        visitor.insertRoute(ref.getStart(), ref.getEnd(), ref.getOffset(), ref.getLength(), ref.getExtra());
      } else {
        visitor.insertRoute(ref.getStart(), ref.getEnd(), ref.getOffset(), ref.getLength());
      }
    }

    public final void load(SyntaxElement e, long time) {
        super.load(e, time);
        SampleRefSource r = (SampleRefSource)e;
        ref = r.getRef();
    }
}
