package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/**
 * The run-time nodes driven by the scene stream: routes copy fields (a TimeSensor's
 * fraction_changed into a ScalarInterpolator's set_fraction, whose value_changed goes into a
 * Transform2D's rotationAngle), and a node inserted into an OrderedGroup that draws its children
 * in the order of its keys takes its place after a first composition; IndexedValueInsertion and
 * IndexedValueDeletion change list fields at their time.
 */
class SceneRouteTest {

	static MultipleValue floats(float a, float b) {
		MultipleValue list = new MultipleValue(new FloatProperty(a));
		list.add(new FloatProperty(b));
		return list;
	}

	@Test
	void routesCopyFieldsAsTimeGoesOn() throws Exception {
		ChannelConfig config = new ChannelConfig(10, 8, true, 64, 48);
		Hashtable ids = new Hashtable();
		OrderedGroupFields root = new OrderedGroupFields();
		root.setLinks(config, ids, null, 0x1B);
		// DEF 1 TimeSensor { cycleInterval 1 }, DEF 2 ScalarInterpolator { key [0 1] keyValue [0 2] },
		// DEF 3 Transform2D {}
		Block timer = new Block(91, new Value[] { new TimeValue(1), new BooleanProperty(true),
				new BooleanProperty(false), new TimeValue(0), new TimeValue(0), null, null, null, null }, 1, config, ids);
		Block scalar = new Block(78, new Value[4], 2, config, ids);
		scalar.values[1] = floats(0, 1);
		scalar.values[2] = floats(0, 2);
		Block transform = new GroupingNodeFields(94, new Value[] { null, null, null, new Vec2fValue(0, 0),
				new FloatProperty(0), new Vec2fValue(1, 1), new FloatProperty(0), new Vec2fValue(0, 0) }, 2, 3, config, ids);
		root.attach(timer);
		root.attach(scalar);
		root.attach(transform);

		BitStream out = new BitStream(4096);
		new SceneReplace(root).encode(out, config, ids);
		out.writeBit(1);
		// ROUTE 1.fraction_changed (OUT 6) TO 2.set_fraction (IN 0)
		new RouteInsertion(new Route(1, 6, 2, 0, -1)).encode(out, config, ids);
		out.writeBit(1);
		// ROUTE 2.value_changed (OUT 2) TO 3.rotationAngle (IN 4), with route id 7
		new RouteInsertion(new Route(2, 2, 3, 4, 7)).encode(out, config, ids);
		out.writeBit(0);
		out.finish();
		byte[] au = new byte[out.bytesRead()];
		System.arraycopy(out.getBuffer(), 0, au, 0, au.length);

		SceneManager sink = new SceneManager(null, false, null, new MediaClock());
		FrameScheduler scheduler = new FrameScheduler(sink, null, null);
		scheduler.setConfig(-1, config);
		scheduler.decodePacket(new SampleData(au, au.length, 0L, 0L, true));
		sink.activate();
		sink.runCommands(0);

		OrderedGroup group = (OrderedGroup) sink.getRoot().getChild();
		Transform2D rotation = (Transform2D) ((AbstractNode) group.children.getEntries().elementAt(2)).getChild();
		assertEquals(0f, rotation.rotationAngle.getValue(), 1e-6);
		sink.updateTime(250);
		assertEquals(0.5f, rotation.rotationAngle.getValue(), 1e-4);
		sink.updateTime(600);
		assertEquals(1.2f, rotation.rotationAngle.getValue(), 1e-4);
		// after the cycle the sensor stops at fraction 1 and the angle stays there
		sink.updateTime(1500);
		assertEquals(2f, rotation.rotationAngle.getValue(), 1e-4);
		assertTrue(!((TimeSensor) ((AbstractNode) group.children.getEntries().elementAt(0)).getChild()).isActive.getValue());
	}

	/**
	 * The TimeSensors move on the scene stream's channel time, on which its commands are due: the
	 * timeline starts the channel maxDelay (1000 ms) early, so the scene time is behind the clock.
	 */
	@Test
	void sceneTimeIsTheSceneStreamsChannelTime() {
		MediaClock clock = new MediaClock();
		MediaTimeline timeline = new MediaTimeline(clock);
		timeline.configureChannel(3, -1, true, false, 3);
		SceneManager sink = new SceneManager(null, false, null, clock);
		new FrameScheduler(sink, timeline, null).setConfig(3, new ChannelConfig(10, 8, true, 64, 48));
		timeline.prerollChannel(0, 3);
		assertEquals(-1000, sink.getPosition(), 100);
	}

	static byte[] frame(SyntaxElement command, ChannelConfig config, Hashtable ids) throws Exception {
		BitStream out = new BitStream(4096);
		command.encode(out, config, ids);
		out.writeBit(0);
		out.finish();
		byte[] au = new byte[out.bytesRead()];
		System.arraycopy(out.getBuffer(), 0, au, 0, au.length);
		return au;
	}

	static ShapeFields square(float r, float g, float b) {
		Block rectangle = new RectangleFields();
		rectangle.values[0] = new Vec2fValue(20, 20);
		return new ShapeFields(new AppearanceFields(new Material2DFields(new float[] { r, g, b }, true, 0f), null), rectangle);
	}

	@Test
	void insertionIntoAnOrderedGroupIsDrawnInKeyOrder() throws Exception {
		ChannelConfig config = new ChannelConfig(10, 8, true, 64, 48);
		Hashtable ids = new Hashtable();
		// DEF 1 OrderedGroup { children [ red, green ] order [2 1] }: green first, red on top
		GroupingNodeFields root = new GroupingNodeFields(64, new Value[4], 2, 1, config, ids);
		root.setLinks(config, ids, null, 0x1B);
		root.values[3] = floats(2, 1);
		root.attach(square(1, 0, 0));
		root.attach(square(0, 1, 0));
		byte[] scene = frame(new SceneReplace(root), config, ids);
		// at 100 ms, a blue one at the end: without a key it comes after the keyed ones
		byte[] insertion = frame(new NodeInsertion(1, 3, 0, square(0, 0, 1)), config, ids);

		RenderPipeline pipeline = new RenderPipeline(false);
		pipeline.getComponent().setSize(64, 48);
		SceneManager sink = new SceneManager(null, false, pipeline, new MediaClock());
		pipeline.setScene(sink);
		FrameScheduler scheduler = new FrameScheduler(sink, null, null);
		scheduler.setConfig(-1, config);
		scheduler.decodePacket(new SampleData(scene, scene.length, 0L, 0L, true));
		scheduler.decodePacket(new SampleData(insertion, insertion.length, 100L, 100L, true));
		sink.activate();
		sink.runCommands(0);
		sink.compose(0);
		pipeline.update(true);
		BufferedImage image = pipeline.getSnapshot().getImage();
		assertEquals(0xff0000, image.getRGB(32, 24) & 0xffffff);
		sink.runCommands(100);
		sink.compose(100);
		pipeline.update(false);
		image = pipeline.getSnapshot().getImage();
		assertEquals(0x0000ff, image.getRGB(32, 24) & 0xffffff);
	}

	/** Sets the fields of an indexed command, which has no constructor that takes them. */
	static SyntaxElement indexed(SyntaxElement command, int node, int field, int mode, int position, Value value) throws Exception {
		String[] names = { "nodeId", "inField", "mode", "position", "child" };
		Object[] values = { node, field, mode, position, value };
		for (int i = 0; i < (value == null ? 4 : 5); i++) {
			Field f = command.getClass().getDeclaredField(names[i]);
			f.setAccessible(true);
			f.set(command, values[i]);
		}
		return command;
	}

	@Test
	void indexedInsertionAndDeletionChangeListsAtTheirTime() throws Exception {
		ChannelConfig config = new ChannelConfig(10, 8, true, 64, 48);
		Hashtable ids = new Hashtable();
		// DEF 1 OrderedGroup { children [ red, Shape { DEF 5 Text { string ["a" "c"] } } ] }
		GroupingNodeFields root = new GroupingNodeFields(64, new Value[4], 2, 1, config, ids);
		root.setLinks(config, ids, null, 0x1B);
		root.attach(square(1, 0, 0));
		root.attach(new ShapeFields(null, new TextFields(new String[] { "a", "c" },
				new FontStyleFields("SANS", "PLAIN", new String[] { "MIDDLE" }, 12), 5, config, ids)));
		byte[] scene = frame(new SceneReplace(root), config, ids);
		// at 100 ms "b" goes in at position 1 of 5.string (IN 0); at 200 ms the first (mode 2)
		// child of 1.children (IN 2) goes
		byte[] insertion = frame(indexed(new IndexedValueInsertion(), 5, 0, 0, 1, new PrefixedBytes("b")), config, ids);
		byte[] deletion = frame(indexed(new IndexedValueDeletion(), 1, 2, 2, 0, null), config, ids);

		SceneManager sink = new SceneManager(null, false, null, new MediaClock());
		FrameScheduler scheduler = new FrameScheduler(sink, null, null);
		scheduler.setConfig(-1, config);
		scheduler.decodePacket(new SampleData(scene, scene.length, 0L, 0L, true));
		scheduler.decodePacket(new SampleData(insertion, insertion.length, 100L, 100L, true));
		scheduler.decodePacket(new SampleData(deletion, deletion.length, 200L, 200L, true));
		sink.activate();
		sink.runCommands(0);
		StringListAttribute strings = (StringListAttribute) sink.getNode(5).getEventIn(0);
		assertEquals(Arrays.asList("a", "c"), Arrays.asList(strings.getValues()));
		OrderedGroup group = (OrderedGroup) sink.getRoot().getChild();
		assertEquals(2, group.children.getEntries().size());
		Object text = group.children.getEntries().elementAt(1);
		sink.runCommands(100);
		assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(strings.getValues()));
		sink.runCommands(200);
		assertEquals(Arrays.asList(text), group.children.getEntries());
	}
}
