package unnamed;

/**
 * The sink of the scene commands: each command executor (ScheduledCommand) calls the
 * method of its command in writeTo. SceneManager runs them on the scene.
 */
public interface SceneCommandSink {
	/** NodeInsertion: node id of the parent, insertion mode, position, node. */
	public void insertNode(int nodeId, int mode, int position, AbstractNode node, long time);
	/** NodeReplacement: node id, new node. */
	public void replaceNode(int nodeId, Block node, long time);
	/** NodeDeletion (node id). */
	public void deleteNode(int nodeId);
	/** SceneReplace: the new top node. */
	public void replaceScene(AbstractNode root, long time);
	/** RouteInsertion: out node, out field, in node, in field. */
	public void insertRoute(int outNode, int outField, int inNode, int inField);
	/** RouteInsertion of a route with an id. */
	public void insertRoute(int outNode, int outField, int inNode, int inField, int routeId);
	/** RouteDeletion (route id). */
	public void deleteRoute(int routeId);
	/** RouteReplacement: route id, out node, out field, in node, in field. */
	public void replaceRoute(int routeId, int outNode, int outField, int inNode, int inField);
	/** FieldReplacement: node id, field (IN id), value. */
	public void replaceField(int nodeId, int field, Value value, long time);
	/** IndexedValueReplacement: node id, field (IN id), position mode (0 at position, 2 first, 3 last), position, value. */
	public void replaceIndexedValue(int nodeId, int field, int mode, int position, Value value, long time);
	/** IndexedValueInsertion: node id, field (IN id), position mode (0 at position, 2 first, 3 last), position, value. */
	public void insertIndexedValue(int nodeId, int field, int mode, int position, Value value, long time);
	/** IndexedValueDeletion: node id, field (IN id), position mode (0 at position, 2 first, 3 last), position. */
	public void deleteIndexedValue(int nodeId, int field, int mode, int position);
}
