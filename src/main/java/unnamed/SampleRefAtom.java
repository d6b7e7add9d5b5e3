package unnamed;

public class SampleRefAtom extends ScheduledCommand  {
    private Extension ref;

    public SampleRefAtom() {
    }

    public SampleRefAtom(Extension ref) {
      this.ref = ref;
    }

    public final void writeTo(AtomVisitor visitor) {
      if (ref.hasExtra()) {
        visitor.visitFullRef(ref.getStart(), ref.getEnd(), ref.getOffset(), ref.getLength(), ref.getExtra());
      } else {
        visitor.visitRef(ref.getStart(), ref.getEnd(), ref.getOffset(), ref.getLength());
      }
    }

    public final void load(SyntaxElement e, long time) {
        super.load(e, time);
        SampleRefSource r = (SampleRefSource)e;
        ref = r.getRef();
    }
}
