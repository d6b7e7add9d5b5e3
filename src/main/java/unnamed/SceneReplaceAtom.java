/*
 * Replaces the whole scene at the command's time: load builds the new root and keeps the decoded
 * routes, and writeTo sends the replacement before the routes.
 */
package unnamed;

public class SceneReplaceAtom extends ScheduledCommand  {
    private AbstractNode group;
    private int count;
    private Route[] refs;

    public final void writeTo(SceneCommandSink visitor) {
      visitor.replaceScene(group, time);
      // Routes are inserted only after replaceScene, so they can attach to the new nodes; count,
      // not refs.length, bounds the loop.
      for (int i = 0; i < count; i++) {
        new RouteInsertionAtom(refs[i]).writeTo(visitor);
      }
    }

    public final void load(SyntaxElement e, long time) {
        super.load(e, time);
        SceneReplace r = (SceneReplace)e;
        group = NodeFactory.create(r.getRoot());
        count = r.getCount();
        refs = r.getItems();
    }
}
