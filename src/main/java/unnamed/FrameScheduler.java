package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Turns the access units of a scene stream into scene commands queued by time.
 * Each access unit is a command frame: commands, each followed by a bit that says
 * whether another one comes. Every command is wrapped in its SampleEntry executor;
 * the render thread (MediaSink.update) writes those that are due to the AtomVisitor.
 */
public class FrameScheduler {
	private AtomVisitor sink;
	private MediaTimeline timeline;
	private SyncSink player;
	private ChannelConfig config;
	/** Decoded nodes by node id, kept from one access unit to the next. */
	private Hashtable ids = new Hashtable();
	/** SampleEntry executors in time order. */
	private Vector queue = new Vector();
	private int channelId = -1;

	public FrameScheduler(AtomVisitor sink, MediaTimeline timeline, SyncSink player) {
		this.sink = sink;
		this.timeline = timeline;
		this.player = player;
		if (sink instanceof MediaSink) {
			((MediaSink) sink).setScheduler(this);
		}
	}

	/**
	 * Sets the scene stream: its id on the timeline and its decoder configuration. The
	 * scene gets its size and pixel metric from it.
	 */
	public final void setConfig(int channelId, ChannelConfig config) {
		this.channelId = channelId;
		this.config = config;
		if (sink instanceof MediaSink) {
			((MediaSink) sink).setConfig(config);
		}
	}

	/** The scene's media sinks by object id, when the command sink keeps them (MediaSink). */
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
				SampleEntry command = load(SyntaxElement.create(bits, config, ids), time);
				if (command != null) {
					enqueue(command);
				}
			} while (bits.remainingBits() > 0 && bits.readBits(1) == 1);
		} catch (Exception e) {
		}
	}

	/** Wraps a decoded command in its executor, or null for commands the scene does not run. */
	private static SampleEntry load(SyntaxElement e, long time) {
		SampleEntry entry;
		if (e instanceof Document) {
			entry = new SampleGroupAtom();
		} else if (e instanceof AudioRecord) {
			entry = new AudioSampleEntryAtom();
		} else if (e instanceof MetadataRecord) {
			entry = new MetadataSampleEntryAtom();
		} else if (e instanceof FlagRecord) {
			entry = new SampleEntryFlagAtom();
		} else if (e instanceof VisualRecord) {
			entry = new VisualSampleEntryAtom();
		} else if (e instanceof SampleRefSource) {
			entry = new SampleRefAtom();
		} else if (e instanceof ElementBox) {
			entry = new SampleRefListAtom();
		} else if (e instanceof IndexedEntry || e instanceof I4jh || e instanceof I4jk) {
			entry = new IndexedValueAtom();
		} else if (e instanceof I4jl) {
			entry = new RouteDeletionAtom();
		} else {
			return null;
		}
		entry.load(e, time);
		return entry;
	}

	private final synchronized void enqueue(SampleEntry command) {
		// after the last one with the same or an earlier time, so that one frame keeps its order
		int i = queue.size();
		while (i > 0 && ((SampleEntry) queue.elementAt(i - 1)).getTime() > command.getTime()) {
			i--;
		}
		queue.insertElementAt(command, i);
	}

	/** True while commands wait in the queue. */
	public final synchronized boolean isPending() {
		return !queue.isEmpty();
	}

	/**
	 * Writes every command that is due to the AtomVisitor, in time order, and returns how many.
	 * A command is due when its time has come on the scene stream's channel of the timeline, or,
	 * without a timeline, at the scene time now.
	 */
	public final int dispatch(long now) {
		int count = 0;
		while (true) {
			SampleEntry command;
			synchronized (this) {
				if (queue.isEmpty()) {
					break;
				}
				command = (SampleEntry) queue.firstElement();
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
	private static final class RouteDeletionAtom extends SampleEntry {
		private int route;

		public final void load(SyntaxElement e, long time) {
			super.load(e, time);
			route = ((I4jl) e).getFlags();
		}

		public final void writeTo(AtomVisitor visitor) {
			visitor.visitRemoveRef(route);
		}
	}

	/**
	 * IndexedValueReplacement, IndexedValueInsertion (I4jh) and IndexedValueDeletion (I4jk) have
	 * no executor of their own among the command classes.
	 */
	private static final class IndexedValueAtom extends SampleEntry {
		private SyntaxElement command;

		public final void load(SyntaxElement e, long time) {
			super.load(e, time);
			command = e;
		}

		public final void writeTo(AtomVisitor visitor) {
			if (command instanceof I4jh) {
				I4jh r = (I4jh) command;
				visitor.visitIndexedInsertion(r.getIndex(), r.getCount(), r.getMode(), r.getFlags(), r.getChild(), time);
			} else if (command instanceof I4jk) {
				I4jk r = (I4jk) command;
				visitor.visitIndexedDeletion(r.getIndex(), r.getCount(), r.getMode(), r.getFlags());
			} else {
				IndexedEntry r = (IndexedEntry) command;
				visitor.visitIndexed(r.getIndex(), r.getCount(), r.getMode(), r.getFlags(), r.getChild(), time);
			}
		}
	}
}
