package unnamed;

public class SampleRefListAtom extends SampleEntry {
    private Extension ref;
    private int index;

    public final void writeTo(AtomVisitor visitor) {
      visitor.visitIndexedRef(index, ref.getStart(), ref.getEnd(), ref.getOffset(), ref.getLength());
    }

    public final void load(SyntaxElement e, long time) {
        super.load(e, time);
        RouteReplacement r = (RouteReplacement)e;
        ref = r.getElement();
        index = r.getIndex();
    }
}
