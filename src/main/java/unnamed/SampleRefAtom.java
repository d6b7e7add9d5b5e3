package unnamed;

public class SampleRefAtom extends SampleEntry  {
    private Route ref;

    public SampleRefAtom() {
    }

    public SampleRefAtom(Route ref) {
      this.ref = ref;
    }

    public final void writeTo(AtomVisitor visitor) {
      if (ref.hasRouteId()) {
        visitor.visitFullRef(ref.getOutNode(), ref.getOutField(), ref.getInNode(), ref.getInField(), ref.getRouteId());
      } else {
        visitor.visitRef(ref.getOutNode(), ref.getOutField(), ref.getInNode(), ref.getInField());
      }
    }

    public final void load(SyntaxElement e, long time) {
        super.load(e, time);
        SampleRefSource r = (SampleRefSource)e;
        ref = r.getRef();
    }
}
