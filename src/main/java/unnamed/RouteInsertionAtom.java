/*
 * Turns a decoded RouteInsertion into a call on a SceneCommandSink: load copies the route out of
 * the element, and writeTo later passes its two ends to insertRoute.
 */
package unnamed;

public class RouteInsertionAtom extends ScheduledCommand  {
    private Route ref;

    public RouteInsertionAtom() {
    }

    public RouteInsertionAtom(Route ref) {
      this.ref = ref;
    }

    public final void writeTo(SceneCommandSink visitor) {
      // The route id is passed on only for routes that were read with one. Any other route goes
      // through the four-argument insertRoute.
      if (ref.hasRouteId()) {
        visitor.insertRoute(ref.getOutNode(), ref.getOutField(), ref.getInNode(), ref.getInField(), ref.getRouteId());
      } else {
        visitor.insertRoute(ref.getOutNode(), ref.getOutField(), ref.getInNode(), ref.getInField());
      }
    }

    public final void load(SyntaxElement e, long time) {
        super.load(e, time);
        RouteInsertion r = (RouteInsertion)e;
        ref = r.getRef();
    }
}
