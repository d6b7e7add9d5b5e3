package unnamed;

public class RouteReplacementAtom extends ScheduledCommand {
    private Extension ref;
    private int index;

    public final void writeTo(SceneCommandSink visitor) {
      visitor.replaceRoute(index, ref.getStart(), ref.getEnd(), ref.getOffset(), ref.getLength());
    }

    public final void load(SyntaxElement e, long time) {
        super.load(e, time);
        ElementBox r = (ElementBox)e;
        ref = r.getElement();
        index = r.getIndex();
    }
}
