package unnamed;

public class RouteInsertionAtom extends ScheduledCommand  {
    private Extension ref;

    public RouteInsertionAtom() {
    }

    public RouteInsertionAtom(Extension ref) {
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
        RouteInsertion r = (RouteInsertion)e;
        ref = r.getRef();
    }
}
