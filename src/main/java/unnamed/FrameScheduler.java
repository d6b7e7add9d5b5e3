package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Turns the access units of a scene stream into scene commands queued by time.
 * Each access unit is a command frame: commands, each followed by a bit that says
 * whether another one comes. Every command is wrapped in its ScheduledCommand executor;
 * the render thread (SceneManager.runCommands) writes those that are due to the SceneCommandSink.
 */
public class FrameScheduler {
	private SceneCommandSink sink;
	private MediaTimeline timeline;
	private SyncSink player;
	private ChannelConfig config;
	/** Decoded nodes by node id, kept from one access unit to the next. */
	private Hashtable ids = new Hashtable();
	/** ScheduledCommand executors in time order. */
	private Vector queue = new Vector();
	private int channelId = -1;

	public FrameScheduler(SceneCommandSink sink, MediaTimeline timeline, SyncSink player) {
		this.sink = sink;
		this.timeline = timeline;
		this.player = player;
		if (sink instanceof SceneManager) {
			((SceneManager) sink).setScheduler(this);
		}
	}

	/**
	 * Sets the scene stream: its id on the timeline and its decoder configuration. The
	 * scene gets its size and pixel metric from it.
	 */
	public final void setConfig(int channelId, ChannelConfig config) {
		this.channelId = channelId;
		this.config = config;
		if (sink instanceof SceneManager) {
			((SceneManager) sink).setConfig(config);
		}
	}

	/** The scene's media sinks by object id, when the command sink keeps them (SceneManager). */
	public final EngineRegistry getRegistry() {
		return sink instanceof EngineRegistry ? (EngineRegistry) sink : null;
	}

	/** The player that takes the links of the scene's anchors. */
	public final SyncSink getPlayer() {
		return player;
	}

	/** Decodes one access unit of the scene stream with its composition time in ms. */
	public final void decodePacket(SampleData sample) {
		addAccessUnit(sample.data, 0, sample.length, sample.startTime);
	}

	/**
	 * Decodes the command frame in data[offset..offset+length) and queues its commands at
	 * time. A command that cannot be decoded ends the frame; those before it are kept.
	 */
	public final void addAccessUnit(byte[] data, int offset, int length, long time) {
		if (config == null || length <= 0) {
			return;
		}
		BitStream bits = new BitStream(data, offset, offset + length);
		try {
			do {
				ScheduledCommand command = load(SyntaxElement.create(bits, config, ids), time);
				if (command != null) {
					enqueue(command);
				}
			} while (bits.remainingBits() > 0 && bits.readBits(1) == 1);
		} catch (Exception e) {
		}
	}

	/** Wraps a decoded command in its executor, or null for commands the scene does not run. */
	private static ScheduledCommand load(SyntaxElement e, long time) {
		ScheduledCommand entry;
		if (e instanceof SceneReplace) {
			entry = new SceneReplaceAtom();
		} else if (e instanceof NodeInsertion) {
			entry = new NodeInsertionAtom();
		} else if (e instanceof NodeReplacement) {
			entry = new NodeReplacementAtom();
		} else if (e instanceof NodeDeletion) {
			entry = new NodeDeletionAtom();
		} else if (e instanceof FieldReplacement) {
			entry = new FieldReplacementAtom();
		} else if (e instanceof RouteInsertion) {
			entry = new RouteInsertionAtom();
		} else if (e instanceof RouteReplacement) {
			entry = new RouteReplacementAtom();
		} else if (e instanceof IndexedValueReplacement || e instanceof IndexedValueInsertion || e instanceof IndexedValueDeletion) {
			entry = new IndexedValueAtom();
		} else if (e instanceof RouteDeletion) {
			entry = new RouteDeletionAtom();
		} else {
			return null;
		}
		entry.load(e, time);
		return entry;
	}

	private final synchronized void enqueue(ScheduledCommand command) {
		// after the last one with the same or an earlier time, so that one frame keeps its order
		int i = queue.size();
		while (i > 0 && ((ScheduledCommand) queue.elementAt(i - 1)).getTime() > command.getTime()) {
			i--;
		}
		queue.insertElementAt(command, i);
	}

	/** True while commands wait in the queue. */
	public final synchronized boolean isPending() {
		return !queue.isEmpty();
	}

	/**
	 * Writes every command that is due to the SceneCommandSink, in time order, and returns how many.
	 * A command is due when its time has come on the scene stream's channel of the timeline, or,
	 * without a timeline, at the scene time now.
	 */
	public final int dispatch(long now) {
		int count = 0;
		while (true) {
			ScheduledCommand command;
			synchronized (this) {
				if (queue.isEmpty()) {
					break;
				}
				command = (ScheduledCommand) queue.firstElement();
				long late = timeline != null ? -timeline.getChannelPosition(command.getTime(), channelId)
						: now - command.getTime();
				if (late < 0) {
					break;
				}
				queue.removeElementAt(0);
			}
			command.writeTo(sink);
			count++;
		}
		return count;
	}

	/** The time of the scene stream's channel on the timeline, or now without a timeline. */
	final long getTime(long now) {
		return timeline != null ? -timeline.getChannelPosition(0, channelId) : now;
	}

	/** Drops the queued commands (stop or seek). */
	public final synchronized void clear() {
		queue.removeAllElements();
	}

	/** RouteDeletion has no executor of its own among the command classes. */
	private static final class RouteDeletionAtom extends ScheduledCommand {
		private int route;

		public final void load(SyntaxElement e, long time) {
			super.load(e, time);
			route = ((RouteDeletion) e).getRouteId();
		}

		public final void writeTo(SceneCommandSink visitor) {
			visitor.deleteRoute(route);
		}
	}

	/**
	 * IndexedValueReplacement, IndexedValueInsertion and IndexedValueDeletion have
	 * no executor of their own among the command classes.
	 */
	private static final class IndexedValueAtom extends ScheduledCommand {
		private SyntaxElement command;

		public final void load(SyntaxElement e, long time) {
			super.load(e, time);
			command = e;
		}

		public final void writeTo(SceneCommandSink visitor) {
			if (command instanceof IndexedValueInsertion) {
				IndexedValueInsertion r = (IndexedValueInsertion) command;
				visitor.insertIndexedValue(r.getNodeId(), r.getInField(), r.getMode(), r.getPosition(), r.getChild(), time);
			} else if (command instanceof IndexedValueDeletion) {
				IndexedValueDeletion r = (IndexedValueDeletion) command;
				visitor.deleteIndexedValue(r.getNodeId(), r.getInField(), r.getMode(), r.getPosition());
			} else {
				IndexedValueReplacement r = (IndexedValueReplacement) command;
				visitor.replaceIndexedValue(r.getNodeId(), r.getInField(), r.getMode(), r.getPosition(), r.getChild(), time);
			}
		}
	}
}
