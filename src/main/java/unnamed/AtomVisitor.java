package unnamed;

/**
 * The sink of the scene commands: each command executor (ScheduledCommand) calls the
 * method of its command in writeTo. MediaSink runs them on the scene.
 */
public interface AtomVisitor {
	/** NodeInsertion: node id of the parent, insertion mode, position, node. */
	public void visitAudio(int nodeId, int mode, int position, AbstractNode node, long time);
	/** NodeReplacement: node id, new node. */
	public void visitMetadata(int nodeId, Block node, long time);
	/** NodeDeletion (node id). */
	public void visitFlags(int nodeId);
	/** SceneReplace: the new top node. */
	public void visitGroup(AbstractNode root, long time);
	/** RouteInsertion: out node, out field, in node, in field. */
	public void visitRef(int outNode, int outField, int inNode, int inField);
	/** RouteInsertion of a route with an id. */
	public void visitFullRef(int outNode, int outField, int inNode, int inField, int routeId);
	/** RouteDeletion (route id). */
	public void visitRemoveRef(int routeId);
	/** RouteReplacement: route id, out node, out field, in node, in field. */
	public void visitIndexedRef(int routeId, int outNode, int outField, int inNode, int inField);
	/** FieldReplacement: node id, field (IN id), value. */
	public void visitVisual(int nodeId, int field, Value value, long time);
	/** IndexedValueReplacement: node id, field (IN id), position mode (0 at position, 2 first, 3 last), position, value. */
	public void visitIndexed(int nodeId, int field, int mode, int position, Value value, long time);
	/** IndexedValueInsertion: node id, field (IN id), position mode (0 at position, 2 first, 3 last), position, value. */
	public void visitIndexedInsertion(int nodeId, int field, int mode, int position, Value value, long time);
	/** IndexedValueDeletion: node id, field (IN id), position mode (0 at position, 2 first, 3 last), position. */
	public void visitIndexedDeletion(int nodeId, int field, int mode, int position);
}
