package unnamed;

public class RouteInsertionAtom extends ScheduledCommand  {
    private Extension ref;

    public RouteInsertionAtom() {
    }

    public RouteInsertionAtom(Extension ref) {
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
        RouteInsertion r = (RouteInsertion)e;
        ref = r.getRef();
    }
}
