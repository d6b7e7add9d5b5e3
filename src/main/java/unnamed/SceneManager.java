package unnamed;

import java.awt.EventQueue;
import java.awt.Image;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * The scene manager: runs the scene commands (SceneCommandSink) on the render thread, keeps the scene
 * root, the table of nodes by DEF id, the routes and the media sinks of the object descriptors
 * (EngineRegistry), moves the time-dependent nodes on, and has RenderPipeline compose the scene.
 * Scene size and pixel metric go to the player through its owner. In a traversal it is the
 * NodeListener of the nodes, which hand it their links (SyncSink).
 */
public class SceneManager implements SceneCommandSink, Visitor, NodeListener, SyncSink, EngineRegistry {
	private MediaPlayerControls owner;
	/** Whether this is the player's own scene, whose size and metric go to the player. */
	private boolean topLevel;
	private RenderPipeline pipeline;
	private MediaClock clock;
	private FrameScheduler scheduler;
	private ChannelConfig config;

	private AbstractNode root;
	/** DEF'd node holders by node id. */
	private Hashtable defs = new Hashtable();
	/** Routes by route id; routes without an id are only in routeList. */
	private Hashtable routes = new Hashtable();
	private Vector routeList = new Vector();
	/** Media sinks by object descriptor id. */
	private Hashtable sinks = new Hashtable();
	/** The video sinks bound to textures in the last update. */
	private Vector videoSinks = new Vector();

	private boolean active, firstFrame, sizeReported, changed;
	private long time;

	public SceneManager(MediaPlayerControls owner, boolean topLevel, RenderPipeline pipeline, MediaClock clock) {
		this.owner = owner;
		this.topLevel = topLevel;
		this.pipeline = pipeline;
		this.clock = clock;
	}

	final synchronized void setScheduler(FrameScheduler scheduler) {
		this.scheduler = scheduler;
	}

	/** The configuration of the scene stream: scene size and pixel metric. */
	final synchronized void setConfig(ChannelConfig config) {
		this.config = config;
		sizeReported = false;
		changed = true;
	}

	public final synchronized ChannelConfig getConfig() {
		return config;
	}

	public final synchronized AbstractNode getRoot() {
		return root;
	}

	// render thread ----------------------------------------------------------------

	public final void activate() {
		active = true;
	}

	public final void deactivate() {
		active = false;
	}

	/** The scene time in ms: the time of the scene stream's channel, the clock's without a timeline. */
	public final long getPosition() {
		FrameScheduler s;
		synchronized (this) {
			s = scheduler;
		}
		return s != null ? s.getTime(clock.getTime()) : clock.getTime();
	}

	/** Runs the commands whose time has come. */
	public final void runCommands(long position) {
		FrameScheduler s;
		synchronized (this) {
			time = position;
			s = scheduler;
		}
		if (s != null && active) {
			s.dispatch(position);
		}
	}

	/** Reports the scene size and pixel metric to the player once a scene stream has given them. */
	public final void reportSceneSize() {
		int w = -1, h = -1;
		boolean metric;
		synchronized (this) {
			if (!topLevel || sizeReported || config == null) {
				return;
			}
			sizeReported = true;
			if (config.hasSize()) {
				w = config.getWidth();
				h = config.getHeight();
			}
			metric = config.isPixelMetric();
		}
		// On the event thread: the player takes its lock for them, and stop() holds that lock
		// while it waits for the render thread that runs this.
		final int width = w, height = h;
		final boolean pixelMetric = metric;
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				owner.setSceneSize(width, height);
				owner.setMetrics(pixelMetric);
			}
		});
	}

	/**
	 * Moves the time-dependent nodes to the scene time t (ms) and binds the media nodes to the
	 * sinks of their objects.
	 */
	public final synchronized void updateTime(double t) {
		time = (long) t;
		videoSinks.removeAllElements();
		if (root != null) {
			root.traverse(this, SceneNode.MEDIA | SceneNode.TIMED, 0, 0, null, new LinearMap(t), false, this, time, null, null);
		}
	}

	/** Composes the scene at position into the pipeline's offscreen image. */
	public final synchronized void compose(long position) {
		time = position;
		for (int i = 0; i < videoSinks.size(); i++) {
			((VideoSink) videoSinks.elementAt(i)).beginUpdate();
		}
		try {
			pipeline.compose(root, this, position);
		} finally {
			for (int i = 0; i < videoSinks.size(); i++) {
				((VideoSink) videoSinks.elementAt(i)).endUpdate();
			}
		}
		changed = false;
	}

	/** True when the frame shown is the first of a new scene. */
	public final synchronized boolean isFirstFrame() {
		return firstFrame;
	}

	public final synchronized void frameDone() {
		firstFrame = false;
	}

	/** True while commands wait for their time. */
	public final boolean isBusy() {
		FrameScheduler s = scheduler;
		return s != null && s.isPending();
	}

	/** True when the scene changed or a bound video sink holds a new frame since the last composition. */
	public final synchronized boolean hasChanged() {
		if (changed) {
			return true;
		}
		for (int i = 0; i < videoSinks.size(); i++) {
			if (((VideoSink) videoSinks.elementAt(i)).isLocked()) {
				return true;
			}
		}
		return false;
	}

	/** The end of the render thread: the scene is dropped and an empty frame composed. */
	public final synchronized void finish() {
		active = false;
		clearScene();
		root = null;
		scheduler = null;
		config = null;
		sizeReported = false;
		pipeline.compose(null, this, time);
	}

	// commands ------------------------------------------------------------------------

	private void clearScene() {
		for (int i = 0; i < routeList.size(); i++) {
			((Route) routeList.elementAt(i)).remove();
		}
		routeList.removeAllElements();
		routes.clear();
		defs.clear();
		videoSinks.removeAllElements();
	}

	/** SceneReplace. */
	public final synchronized void replaceScene(AbstractNode newRoot, long time) {
		clearScene();
		root = newRoot;
		register(root);
		firstFrame = true;
		changed = true;
	}

	/** NodeInsertion into the grouping node nodeId. */
	public final synchronized void insertNode(int nodeId, int mode, int position, AbstractNode node, long time) {
		SceneNode parent = getNode(nodeId);
		if (parent instanceof GroupingNode && node != null) {
			((GroupingNode) parent).addChild(mode, position, node);
			register(node);
			changed = true;
		}
	}

	/** NodeReplacement: every holder of node nodeId gets the new node. */
	public final synchronized void replaceNode(int nodeId, Block block, long time) {
		AbstractNode def = (AbstractNode) defs.get(new Integer(nodeId));
		if (def == null || block == null) {
			return;
		}
		SceneNode old = def.getChild();
		defs.remove(new Integer(nodeId));
		SceneNode node = def.loadFrom(block);
		Vector holders = new Vector();
		collect(root, old, holders, null);
		for (int i = 0; i < holders.size(); i++) {
			((AbstractNode) holders.elementAt(i)).setChild(node);
		}
		def.setChild(node);
		register(def);
		changed = true;
	}

	/** NodeDeletion: node nodeId leaves every list and field that holds it, with its routes. */
	public final synchronized void deleteNode(int nodeId) {
		AbstractNode def = (AbstractNode) defs.remove(new Integer(nodeId));
		if (def == null) {
			return;
		}
		SceneNode node = def.getChild();
		Vector holders = new Vector();
		Vector lists = new Vector();
		collect(root, node, holders, lists);
		for (int i = 0; i < holders.size(); i++) {
			AbstractNode holder = (AbstractNode) holders.elementAt(i);
			Parent list = (Parent) lists.elementAt(i);
			if (list != null) {
				list.getEntries().removeElement(holder);
				list.notifyChanged();
			} else {
				holder.setChild(null);
			}
		}
		for (int i = routeList.size() - 1; i >= 0; i--) {
			Route r = (Route) routeList.elementAt(i);
			if (r.from.getNode() == node || r.to.getNode() == node) {
				removeRoute(r);
			}
		}
		changed = true;
	}

	/** FieldReplacement: the field with IN id field of node nodeId takes value, as an event. */
	public final synchronized void replaceField(int nodeId, int field, Value value, long time) {
		SceneNode node = getNode(nodeId);
		Element e = node == null ? null : node.getEventIn(field);
		if (e == null) {
			return;
		}
		e.read(value);
		if (e instanceof AbstractNode || e instanceof Parent) {
			register(root);
		}
		e.notifyChanged();
		changed = true;
	}

	/**
	 * IndexedValueReplacement: one entry of a list field, at position (mode 0), the first (2) or
	 * the last (3). Strings and node lists are replaced.
	 */
	public final synchronized void replaceIndexedValue(int nodeId, int field, int mode, int position, Value value, long time) {
		editIndexed(nodeId, field, mode, position, value, 0);
	}

	/** IndexedValueInsertion: a new entry at position (mode 0), before the first (2) or after the last (3). */
	public final synchronized void insertIndexedValue(int nodeId, int field, int mode, int position, Value value, long time) {
		editIndexed(nodeId, field, mode, position, value, 1);
	}

	/** IndexedValueDeletion: the entry at position (mode 0), the first (2) or the last (3) goes. */
	public final synchronized void deleteIndexedValue(int nodeId, int field, int mode, int position) {
		editIndexed(nodeId, field, mode, position, null, -1);
	}

	/**
	 * Replaces (change 0), inserts (1) or deletes (-1) one entry of the list field of node nodeId:
	 * an MFString or an MFNode.
	 */
	private void editIndexed(int nodeId, int field, int mode, int position, Value value, int change) {
		SceneNode node = getNode(nodeId);
		Element e = node == null ? null : node.getEventIn(field);
		if (e instanceof StringListAttribute) {
			Vector list = new Vector(Arrays.asList(((StringListAttribute) e).getValues()));
			if (!editList(list, mode, position, change < 0 ? null : ((PrefixedBytes) value).asString(), change)) {
				return;
			}
			((StringListAttribute) e).setValues((String[]) list.toArray(new String[list.size()]));
		} else if (e instanceof Parent) {
			Element entry = change < 0 ? null : ((Parent) e).createEntry(value);
			if (entry != null) {
				entry.setParent((Parent) e);
			}
			if (!editList(((Parent) e).getEntries(), mode, position, entry, change)) {
				return;
			}
			register(root);
		} else {
			return;
		}
		e.notifyChanged();
		changed = true;
	}

	/** False when the list has no entry (or, to insert, no place) at the position. */
	private static boolean editList(Vector list, int mode, int position, Object entry, int change) {
		int size = list.size() + (change > 0 ? 1 : 0);
		int i = mode == 0 ? position : mode == 2 ? 0 : size - 1;
		if (i < 0 || i >= size) {
			return false;
		}
		if (change > 0) {
			list.insertElementAt(entry, i);
		} else if (change < 0) {
			list.removeElementAt(i);
		} else {
			list.setElementAt(entry, i);
		}
		return true;
	}

	/** RouteInsertion of a route without an id. */
	public final synchronized void insertRoute(int outNode, int outField, int inNode, int inField) {
		addRoute(-1, outNode, outField, inNode, inField);
	}

	/** RouteInsertion of a route with an id. */
	public final synchronized void insertRoute(int outNode, int outField, int inNode, int inField, int routeId) {
		addRoute(routeId, outNode, outField, inNode, inField);
	}

	/** RouteReplacement: route routeId gets new ends. */
	public final synchronized void replaceRoute(int routeId, int outNode, int outField, int inNode, int inField) {
		Route old = (Route) routes.get(new Integer(routeId));
		if (old != null) {
			removeRoute(old);
		}
		addRoute(routeId, outNode, outField, inNode, inField);
	}

	/** RouteDeletion. */
	public final synchronized void deleteRoute(int routeId) {
		Route r = (Route) routes.get(new Integer(routeId));
		if (r != null) {
			removeRoute(r);
		}
	}

	private void addRoute(int routeId, int outNode, int outField, int inNode, int inField) {
		SceneNode a = getNode(outNode);
		SceneNode b = getNode(inNode);
		Element from = a == null ? null : a.getEventOut(outField);
		Element to = b == null ? null : b.getEventIn(inField);
		if (from == null || to == null) {
			return;
		}
		Route r = new Route(from, to);
		routeList.addElement(r);
		if (routeId >= 0) {
			routes.put(new Integer(routeId), r);
		}
	}

	private void removeRoute(Route r) {
		r.remove();
		routeList.removeElement(r);
		for (Enumeration e = routes.keys(); e.hasMoreElements();) {
			Object k = e.nextElement();
			if (routes.get(k) == r) {
				routes.remove(k);
			}
		}
	}

	/** The node with DEF id, or null. */
	public final synchronized SceneNode getNode(int id) {
		AbstractNode def = (AbstractNode) defs.get(new Integer(id));
		return def == null ? null : def.getChild();
	}

	/**
	 * Adds the DEF'd holders under holder to the table and points each USE at the node its id
	 * names.
	 */
	private void register(AbstractNode holder) {
		Vector uses = new Vector();
		walk(holder, uses, new IdentityHashMap());
		for (int i = 0; i < uses.size(); i++) {
			AbstractNode use = (AbstractNode) uses.elementAt(i);
			SceneNode node = getNode(use.getId());
			if (node != null) {
				use.setChild(node);
			}
		}
	}

	private void walk(AbstractNode holder, Vector uses, IdentityHashMap seen) {
		if (holder == null) {
			return;
		}
		if (holder.isReference()) {
			uses.addElement(holder);
			return;
		}
		SceneNode node = holder.getChild();
		if (node == null || seen.put(node, node) != null) {
			return;
		}
		if (holder.hasId()) {
			defs.put(new Integer(holder.getId()), holder);
		}
		for (int i = 0; i < node.getFieldCount(); i++) {
			Element f = node.getField(i);
			if (f instanceof AbstractNode) {
				walk((AbstractNode) f, uses, seen);
			} else if (f instanceof Parent) {
				Vector list = ((Parent) f).getEntries();
				for (int j = 0; j < list.size(); j++) {
					walk((AbstractNode) list.elementAt(j), uses, seen);
				}
			}
		}
	}

	/** Collects the holders under holder whose node is target, with the list each stands in (or null). */
	private static void collect(AbstractNode holder, SceneNode target, Vector holders, Vector lists) {
		collect(holder, null, target, holders, lists, new IdentityHashMap());
	}

	private static void collect(AbstractNode holder, Parent list, SceneNode target, Vector holders, Vector lists, IdentityHashMap seen) {
		if (holder == null) {
			return;
		}
		SceneNode node = holder.getChild();
		if (node == target && target != null) {
			holders.addElement(holder);
			if (lists != null) {
				lists.addElement(list);
			}
			return;
		}
		if (node == null || holder.isReference() || seen.put(node, node) != null) {
			return;
		}
		for (int i = 0; i < node.getFieldCount(); i++) {
			Element f = node.getField(i);
			if (f instanceof AbstractNode) {
				collect((AbstractNode) f, null, target, holders, lists, seen);
			} else if (f instanceof Parent) {
				Vector entries = ((Parent) f).getEntries();
				for (int j = 0; j < entries.size(); j++) {
					collect((AbstractNode) entries.elementAt(j), (Parent) f, target, holders, lists, seen);
				}
			}
		}
	}

	// media ---------------------------------------------------------------------------

	public final void register(int id, Object sink) {
		sinks.put(new Integer(id), sink);
		touch();
	}

	public final void unregister(int id) {
		sinks.remove(new Integer(id));
	}

	/** The sink registered for an object descriptor id, or null. */
	public final Object getSink(int id) {
		return id < 0 ? null : sinks.get(new Integer(id));
	}

	/** The picture of the video or image object id, or null. */
	public final Image getImage(int id) {
		Object sink = getSink(id);
		return sink instanceof VideoSink ? ((VideoSink) sink).getImage() : null;
	}

	/** Binds the media nodes met in updateTime to their sinks; textures get their picture. */
	public final void visit(Visitable node, int code, int level, RenderContext context, LinearMap map, boolean option, GroupingNode target, RenderContext targetContext) {
		if (code != SceneNode.MEDIA || !(node instanceof MediaNode)) {
			return;
		}
		MediaNode media = (MediaNode) node;
		Object sink = getSink(media.getObjectId());
		if (sink != media.getSink()) {
			media.setSink(sink);
		}
		if (node instanceof TextureNode && sink instanceof VideoSink) {
			((TextureNode) node).setImage(((VideoSink) sink).getImage());
			if (!videoSinks.contains(sink)) {
				videoSinks.addElement(sink);
			}
		}
	}

	// links and node events -----------------------------------------------------------

	/** An anchor's link goes to the player of the scene stream. */
	public final void handleLink(LinkRequest request) {
		FrameScheduler s = scheduler;
		if (s != null && s.getPlayer() != null) {
			s.getPlayer().handleLink(request);
		}
	}

	private synchronized void touch() {
		changed = true;
	}

	public final void onAttach(SceneNode node) { touch(); }
	public final void onDetach(SceneNode node) { touch(); }
	public final void onSelect(SceneNode node) { touch(); }
	public final void onHover(SceneNode node) { touch(); }
	public final void onAdd(AbstractNode node) { touch(); }
	public final void onRemove(AbstractNode node) { touch(); }
	public final void onResize(int width, int height) { touch(); }
	public final void onReorder(AbstractNode node) { touch(); }
	public final void onStart() { touch(); }
	public final void onEnabled(boolean enabled) { touch(); }
	public final void onData(Shape data) { touch(); }
	public final void onStop() { touch(); }
	public final void onPause() { touch(); }
	public final void onResume() { touch(); }
	public final void onFocus(SceneNode node) { touch(); }
	public final void onBlur(SceneNode node) { touch(); }

	/** A ROUTE: a change of from is copied into to, which then sends it on as an event. */
	private final class Route implements ChangeListener {
		final Element from, to;

		Route(Element from, Element to) {
			this.from = from;
			this.to = to;
			from.addChangeListener(this);
		}

		void remove() {
			from.removeChangeListener(this);
		}

		public void onChange(int type, FieldSource node) {
			to.copyFrom(node);
			to.notifyChanged();
			changed = true;
		}
	}
}
