package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/**
 * The scene stream coding (BIFS): commands and nodes written with the coding classes and read
 * back through SyntaxElement.create and Block.readNode.
 */
class SceneCodingTest {

	static final ChannelConfig CONFIG = new ChannelConfig(10, 8, true, 64, 48);

	/** Two nodes are the same when their types, ids and all field values (or defaults) are. */
	static void assertSameNode(Value a, Value b) {
		if (a instanceof Block) {
			Block x = (Block) a, y = (Block) b;
			assertEquals(x.getNodeType(), y.getNodeType());
			assertEquals(x.getClass(), y.getClass());
			assertEquals(x.hasId(), y.hasId());
			if (x.hasId())
				assertEquals(x.getId(), y.getId());
			for (int i = 0; i < Layout.slotCount(x.getNodeType()); i++)
				assertSameNode(x.getValue(i), y.getValue(i));
		} else if (a instanceof MultipleValue) {
			MultipleValue x = (MultipleValue) a, y = (MultipleValue) b;
			assertEquals(x.getCount(), y.getCount());
			for (int i = 0; i < x.getCount(); i++)
				assertSameNode(x.getElement(i), y.getElement(i));
		} else if (a instanceof PrefixedBytes) {
			assertEquals(((PrefixedBytes) a).asString(), ((PrefixedBytes) b).asString());
		} else if (a instanceof ColorProperty) {
			float[] x = new float[3], y = new float[3];
			((ColorProperty) a).copyTo(x);
			((ColorProperty) b).copyTo(y);
			assertTrue(java.util.Arrays.equals(x, y));
		} else {
			assertEquals(a, b);
		}
	}

	@Test
	void sceneAndTitleUpdateRoundTrip() throws Exception {
		Hashtable ids = new Hashtable();
		// OrderedGroup { Shape { Appearance { Material2D, MovieTexture }, Bitmap },
		//   Sound2D { AudioSource }, Shape { Appearance { Material2D }, Text (DEF 77) { FontStyle } } }
		OrderedGroupFields root = new OrderedGroupFields();
		root.attach(new ShapeFields(new AppearanceFields(new Material2DFields(), new MovieTextureFields(1)), new BitmapFields()));
		root.attach(new Sound2DFields(new AudioSourceFields(2)));
		TextFields text = new TextFields(new String[] { "", "station", "", "", "", "" },
				new FontStyleFields("SANS", "BOLD", new String[] { "MIDDLE" }, 18), 77, CONFIG, ids);
		root.attach(new ShapeFields(new AppearanceFields(new Material2DFields(new float[] { 1, 1, 0 }, true, 0.5f), null), text));
		BitStream out = new BitStream(4096);
		new SceneReplace(root).encode(out, CONFIG, ids);
		out.writeBit(1);
		new IndexedValueReplacement(77, 0, new PrefixedBytes("now playing"), 4).encode(out, CONFIG, ids);
		out.writeBit(0);
		out.finish();

		Hashtable read = new Hashtable();
		BitStream in = new BitStream(out.getBuffer(), 0, out.bytesRead());
		SceneReplace scene = (SceneReplace) SyntaxElement.create(in, CONFIG, read);
		assertSameNode(root, scene.getRoot());
		assertEquals(0, scene.getCount());
		assertEquals(1, in.readBit());
		IndexedValueReplacement title = (IndexedValueReplacement) SyntaxElement.create(in, CONFIG, read);
		assertEquals(0, in.readBit());
		assertEquals(77, title.getNodeId());
		assertEquals(0, title.getInField());
		assertEquals(4, title.getPosition());
		assertEquals("now playing", ((PrefixedBytes) title.getChild()).asString());
		assertNotSame(text, read.get(new Integer(77)));
		assertSameNode(text, (Block) read.get(new Integer(77)));
	}

	/** A node value of an IndexedValueReplacement is coded in the NDT of the field (SF3DNode here). */
	@Test
	void indexedNodeValueRoundTrip() throws Exception {
		Hashtable ids = new Hashtable();
		new GroupingNodeFields(64, new Value[4], 2, 9, CONFIG, ids).setParent(null, 27);
		BitStream out = new BitStream(64);
		new IndexedValueReplacement(9, 2, new ShapeFields(null, new RectangleFields()), 0).encode(out, CONFIG, ids);
		out.finish();
		IndexedValueReplacement read = (IndexedValueReplacement) SyntaxElement.create(new BitStream(out.getBuffer()), CONFIG, ids);
		assertSameNode(new ShapeFields(null, new RectangleFields()), read.getChild());
		assertEquals(1, ((Block) read.getChild()).getParentIndex());
	}

	/** Every node type of Block's table decodes into its own coding class, with its defaults. */
	@Test
	void everyNodeTypeDecodesWithDefaults() throws Exception {
		int types = 0;
		for (int type = 0; type < 120; type++) {
			if (Layout.slotCount(type) == 0)
				continue;
			BitStream out = new BitStream(64);
			out.writeBit(0);
			Layout.writeNodeType(out, 30, type);
			out.writeBit(0);
			out.writeBit(1);
			for (int i = 0; i < Layout.slotCount(type); i++)
				if (Layout.hasSlot(type, i))
					out.writeBit(0);
			out.finish();
			Block node = Block.readNode(new BitStream(out.getBuffer()), CONFIG, new Hashtable(), null, 30);
			assertEquals(type, node.getNodeType());
			assertTrue(node.getClass() != Block.class, Layout.nodeName(type));
			Block fresh = (Block) node.getClass().getDeclaredConstructor().newInstance();
			for (int i = 0; i < Layout.slotCount(type); i++)
				assertSame(fresh.getValue(i), node.getValue(i));
			types++;
		}
		assertEquals(61, types);
	}

	static void assertSame(Value a, Value b) {
		assertTrue(a == b || a != null && a.equals(b) || a instanceof PrefixedBytes
				&& ((PrefixedBytes) a).asString().equals(((PrefixedBytes) b).asString()));
	}

	@Test
	void unknownNodeTypeIsBadData() {
		// SceneReplace (11), reserved, USENAMES and PROTO bits 0, a new node (0) of code 7 in
		// SFTopNode, which has four members: 1100 0000 | 0000 111.
		byte[] scene = { (byte) 0xC0, 0x0E };
		assertThrows(BadDataException.class, () -> SyntaxElement.create(new BitStream(scene), CONFIG, new Hashtable()));
		// NodeInsertion into an OrderedGroup of a Transform, a 3D node this scene does not code
		Hashtable ids = new Hashtable();
		OrderedGroupFields group = new OrderedGroupFields();
		group.setLinks(CONFIG, ids, null, 27);
		ids.put(new Integer(5), group);
		BitStream out = new BitStream(16);
		out.writeBitField(0, 4);
		out.writeBitField(5, CONFIG.idBits);
		out.writeBitField(3, 2);
		out.writeBit(0);
		Layout.writeNodeType(out, 1, 93);
		out.finish();
		assertThrows(BadDataException.class, () -> SyntaxElement.create(new BitStream(out.getBuffer()), CONFIG, ids));
	}

	/**
	 * With names on (USENAMES of the scene), a node with an id and a route with an id carry a
	 * name, so the commands after them read on where they were written.
	 */
	@Test
	void namesFollowIdsWhenTheSceneUsesThem() throws Exception {
		ChannelConfig named = new ChannelConfig(10, 8, true, 64, 48);
		named.hasNames = true;
		Hashtable ids = new Hashtable();
		// DEF 1 OrderedGroup { children [ Shape { DEF 5 Text { string "a" } } ] }
		GroupingNodeFields root = new GroupingNodeFields(64, new Value[4], 2, 1, named, ids);
		root.setLinks(named, ids, null, 0x1B);
		FontStyleFields font = new FontStyleFields("SANS", "PLAIN", new String[] { "MIDDLE" }, 12);
		TextFields a = new TextFields(new String[] { "a" }, font, 5, named, ids);
		root.attach(new ShapeFields(null, a));
		TextFields b = new TextFields(new String[] { "b" }, font, 6, named, ids);
		BitStream out = new BitStream(4096);
		new SceneReplace(root).encode(out, named, ids);
		out.writeBit(1);
		// Shape { DEF 6 Text { string "b" } } at the end of 1.children, then
		// ROUTE 7 5.string TO 6.string
		new NodeInsertion(1, 3, 0, new ShapeFields(null, b)).encode(out, named, ids);
		out.writeBit(1);
		new RouteInsertion(new Route(5, 0, 6, 0, 7)).encode(out, named, ids);
		out.writeBit(0);
		out.finish();

		ChannelConfig config = new ChannelConfig(10, 8, true, 64, 48);
		Hashtable read = new Hashtable();
		BitStream in = new BitStream(out.getBuffer(), 0, out.bytesRead());
		SyntaxElement.create(in, config, read);
		assertTrue(config.hasNames);
		assertSameNode(a, (Block) read.get(new Integer(5)));
		assertEquals(1, in.readBit());
		SyntaxElement.create(in, config, read);
		assertSameNode(b, (Block) read.get(new Integer(6)));
		assertEquals(1, in.readBit());
		Route route = ((RouteInsertion) SyntaxElement.create(in, config, read)).getRef();
		assertEquals(7, route.getRouteId());
		assertEquals(6, route.getInNode());
		assertEquals(0, in.readBit());
	}
}
