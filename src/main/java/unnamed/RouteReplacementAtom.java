/*
 * load copies the route and its id out of a RouteReplacement. writeTo then hands them to the
 * sink's replaceRoute, with the id first.
 */
package unnamed;

public class RouteReplacementAtom extends ScheduledCommand {
    private Route ref;
    private int index;

    public final void writeTo(SceneCommandSink visitor) {
      visitor.replaceRoute(index, ref.getOutNode(), ref.getOutField(), ref.getInNode(), ref.getInField());
    }

    public final void load(SyntaxElement e, long time) {
        super.load(e, time);
        RouteReplacement r = (RouteReplacement)e;
        ref = r.getRoute();
        index = r.getRouteId();
    }
}
