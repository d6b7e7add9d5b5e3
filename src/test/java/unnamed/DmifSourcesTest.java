package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Each kind of source, opened by address through the player's opener and DmifClient: the IOD it
 * gives, the object descriptors and scene of its object-descriptor and scene streams, and the
 * first access units of each media stream with their times. The files in media/ were made with:
 * <pre>
 * ffmpeg -f lavfi -i sine=frequency=440:sample_rate=22050:duration=1 -c:a libmp3lame -b:a 32k -ac 1 -write_xing 0 tone.mp3
 * ffmpeg -f lavfi -i sine=frequency=440:sample_rate=22050:duration=1 -c:a aac -b:a 32k -ac 1 -f adts tone.aac
 * ffmpeg -f lavfi -i testsrc=size=64x48 -frames:v 1 still.jpg        (and still.png)
 * ffmpeg -f lavfi -i testsrc=size=64x48:rate=16:duration=1 -c:v mpeg4 -g 16 -f m4v video.m4v
 * ffmpeg -f lavfi -i testsrc=size=64x48:rate=16:duration=1 -f lavfi -i sine=frequency=440:sample_rate=22050:duration=1
 *        -c:v mpeg4 -vtag XVID -g 16 -c:a libmp3lame -b:a 32k -ac 1 clip.avi
 * </pre>
 * av.mp4 is the MP4 of the box-layer tests. The m4v's time resolution is 16, a power of two.
 */
class DmifSourcesTest {
	static final String MEDIA = "src/test/resources/media/";

	/** Opens the address and returns the media streams' access units, one Vector per stream. */
	static Vector[] open(String address, int[] types) throws Exception {
		DmifClient client = new StreamFactory(new DmifServiceOpener()).createClient(address, 0);
		byte[] iod = client.getIod();
		InitialObjectDescriptor list = new InitialObjectDescriptor(iod, iod.length);
		assertEquals(2, list.size());
		assertEquals(1, list.getEntry(0).getCodecClass());
		assertEquals(3, list.getEntry(1).getCodecClass());
		client.setBuffered(true);
		client.play();
		MediaTimeline clock = new MediaTimeline(new MediaClock());

		SampleData od = client.createChannel(list.getEntry(0), 0, clock).read();
		OdAccessUnit commands = new OdAccessUnit(od.data, od.length);
		assertEquals(types.length, commands.getCommandCount());
		EsDescriptor[] streams = new EsDescriptor[types.length];
		for (int i = 0; i < types.length; i++) {
			ObjectDescriptor object = ((ObjectDescriptorUpdate) commands.getCommand(i)).getEntry(0);
			assertEquals(i + 1, object.getId());
			streams[i] = object.getElement(0);
			assertEquals(types[i], streams[i].getMediaType());
		}

		EsDescriptor sceneEs = list.getEntry(1);
		SampleData scene = client.createChannel(sceneEs, 0, clock).read();
		ChannelConfig config = new ChannelConfig(sceneEs.getDescriptor().getDecoder().getConfig(), sceneEs.getMediaType());
		Block root = ((SceneReplace) SyntaxElement.create(new BitStream(scene.data, 0, scene.length), config, new Hashtable())).getRoot();
		assertEquals(64, root.getNodeType());

		Vector[] units = new Vector[types.length];
		for (int i = 0; i < types.length; i++) {
			ChannelSession session = client.createChannel(streams[i], 0, clock);
			units[i] = new Vector();
			for (SampleData s; (s = session.read()) != null;) {
				units[i].addElement(s);
			}
		}
		client.halt();
		client.close();
		return units;
	}

	static long[] times(Vector units, int n) {
		long[] t = new long[n];
		for (int i = 0; i < n; i++) {
			t[i] = ((SampleData) units.elementAt(i)).startTime;
		}
		return t;
	}

	@Test
	void mp3() throws Exception {
		Vector[] u = open(MEDIA + "tone.mp3", new int[] {105});
		assertEquals(41, u[0].size());
		assertArrayEquals(new long[] {0, 26, 52}, times(u[0], 3));
	}

	/** A read error in the middle of an MP3 stream is thrown, not taken for its end. */
	@Test
	void mp3ReadError() throws Exception {
		MediaParser mp3 = MediaParser.open(MEDIA + "tone.mp3");
		java.io.ByteArrayOutputStream frames = new java.io.ByteArrayOutputStream();
		for (SampleData s; (s = mp3.readSample()) != null;) {
			frames.write(s.data, 0, s.length);
		}
		byte[] three = new byte[frames.size() * 3];
		for (int i = 0; i < 3; i++) {
			System.arraycopy(frames.toByteArray(), 0, three, i * frames.size(), frames.size());
		}
		MediaParser failing = MediaParser.createParser(".mp3", new java.io.FilterInputStream(new java.io.ByteArrayInputStream(three)) {
			public int read(byte[] b, int off, int len) throws IOException {
				int n = super.read(b, off, len);
				if (n < 0) {
					throw new IOException("connection reset");
				}
				return n;
			}
		});
		assertThrows(IOException.class, () -> {
			while (failing.readSample() != null) {
			}
		});
	}

	@Test
	void aacAdtsAndAdif() throws Exception {
		Vector[] u = open(MEDIA + "tone.aac", new int[] {64});
		assertEquals(23, u[0].size());
		assertArrayEquals(new long[] {0, 46, 92}, times(u[0], 3));

		// The same raw blocks behind an ADIF header (constant rate 32000, program config: AAC LC,
		// 22050 Hz, one single channel element), which the reader must delimit by parsing them.
		File adif = File.createTempFile("tone", ".adif");
		adif.deleteOnExit();
		java.io.FileOutputStream out = new java.io.FileOutputStream(adif);
		out.write(new byte[] {'A', 'D', 'I', 'F', 0x00, 0x0f, (byte) 0xa0, 0x00, 0x03, 0x00, 0x00, (byte) 0xb8, (byte) 0x80, 0, 0, 0, 0});
		for (int i = 0; i < u[0].size(); i++) {
			out.write(((SampleData) u[0].elementAt(i)).data);
		}
		out.close();
		Vector[] a = open(adif.getPath(), new int[] {64});
		assertEquals(23, a[0].size());
		for (int i = 0; i < 23; i++) {
			assertArrayEquals(((SampleData) u[0].elementAt(i)).data, ((SampleData) a[0].elementAt(i)).data);
		}
	}

	@Test
	void jpegAndPng() throws Exception {
		Vector[] u = open(MEDIA + "still.jpg", new int[] {108});
		assertEquals(1980, ((SampleData) u[0].elementAt(0)).length);
		u = open(MEDIA + "still.png", new int[] {109});
		assertEquals(469, ((SampleData) u[0].elementAt(0)).length);
	}

	/** A picture file of more than 64 MB (still.png, then zeros for the rest) is one whole sample. */
	@Test
	void largePicture() throws Exception {
		byte[] png = Files.readAllBytes(new File(MEDIA + "still.png").toPath());
		byte[] large = java.util.Arrays.copyOf(png, 65 << 20);
		MediaParser parser = MediaParser.createParser(".png", new java.io.ByteArrayInputStream(large));
		assertEquals(large.length, parser.readSample().length);
	}

	@Test
	void mpeg4VideoStream() throws Exception {
		Vector[] u = open(MEDIA + "video.m4v", new int[] {32});
		assertEquals(16, u[0].size());
		assertArrayEquals(new long[] {0, 62, 125, 187}, times(u[0], 4));
	}

	/**
	 * Made with: ffmpeg -f lavfi -i testsrc=size=64x48:rate=16:duration=1 -c:v libx264 -pix_fmt yuv420p
	 * -g 16 -bf 0 -bsf:v filter_units=remove_types=6 video.264 (its IDR slice follows a three-byte
	 * start code). Each of the 16 frames is a unit; the last ends with the file.
	 */
	@Test
	void avcVideoStream() throws Exception {
		Vector[] u = open(MEDIA + "video.264", new int[] {127});
		assertEquals(16, u[0].size());
		SampleData last = (SampleData) u[0].lastElement();
		byte[] file = Files.readAllBytes(new File(MEDIA + "video.264").toPath());
		assertArrayEquals(java.util.Arrays.copyOfRange(file, file.length - last.length, file.length), last.data);
	}

	@Test
	void aviWithMpeg4VideoAndMp3Audio() throws Exception {
		Vector[] u = open(MEDIA + "clip.avi", new int[] {32, 105});
		assertEquals(16, u[0].size());
		assertEquals(41, u[1].size());
		assertArrayEquals(new long[] {0, 62, 125}, times(u[0], 3));
		assertArrayEquals(new long[] {0, 26, 52}, times(u[1], 3));
	}

	/** Stopped and closed, an AVI source holds its file no more. */
	@Test
	void aviSourceReleasesItsFile() throws Exception {
		File copy = File.createTempFile("clip", ".avi");
		copy.deleteOnExit();
		Files.copy(new File(MEDIA + "clip.avi").toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		open(copy.getPath(), new int[] {32, 105});
		assertEquals(0, MediaPlayerTest.openHandles(copy));
	}

	@Test
	void mp4FileAndOneOfItsTracks() throws Exception {
		Vector[] u = open(MEDIA + "av.mp4", new int[] {32, 64});
		assertEquals(20, u[0].size());
		assertEquals(45, u[1].size());
		assertArrayEquals(new long[] {0, 100, 200}, times(u[0], 3));
		u = open(MEDIA + "av.mp4#audio", new int[] {64});
		assertEquals(45, u[0].size());
		assertArrayEquals(new long[] {0, 46, 92}, times(u[0], 3));
	}

	/**
	 * An IM1 multiplex made here of tone.mp3's frames: "M4XF" header, IOD (one MP3 stream whose
	 * custom SLConfig has access unit start and end flags and 32-bit composition times in ms),
	 * track table, then packets of track index, length and an SL packet, at most 50 bytes of a
	 * frame each.
	 */
	@Test
	void im1Multiplex() throws Exception {
		MediaParser mp3 = MediaParser.open(MEDIA + "tone.mp3");
		java.io.ByteArrayOutputStream packets = new java.io.ByteArrayOutputStream();
		Vector frames = new Vector();
		for (SampleData s; (s = mp3.readSample()) != null; frames.addElement(s)) {
			for (int off = 0; off < s.length; off += 50) {
				int n = Math.min(50, s.length - off);
				int end = off + n == s.length ? 0x40 : 0;
				byte[] head = off == 0 ? new byte[] {(byte) (0x90 | end | s.startTime >> 28), (byte) (s.startTime >> 20),
						(byte) (s.startTime >> 12), (byte) (s.startTime >> 4), (byte) (s.startTime << 4)} : new byte[] {(byte) end};
				packets.write(0);
				packets.write(head.length + n);
				packets.write(head, 0, head.length);
				packets.write(s.data, off, n);
			}
		}
		byte[] iod = {0x02, 45, 0x00, 0x4F, -1, -1, -1, -1, -1, 0x03, 36, 0x00, 0x01, 0x00,
				0x04, 13, 0x69, 0x15, 0, 0x40, 0, 0, 0, 0x7D, 0, 0, 0, 0x7D, 0,
				0x06, 16, 0x00, (byte) 0xC4, 0, 0, 0x03, (byte) 0xE8, 0, 0, 0, 0, 32, 0, 0, 0, 0, 0};
		File file = File.createTempFile("tone", ".m4x");
		file.deleteOnExit();
		java.io.DataOutputStream out = new java.io.DataOutputStream(new java.io.FileOutputStream(file));
		out.writeBytes("M4XF");
		out.writeInt(0);
		out.writeInt(1000);
		out.writeLong(1071);
		out.writeLong(0);
		out.writeShort(0);
		out.writeShort(iod.length);
		out.write(iod);
		out.write(new byte[] {1, 0, 1});
		packets.writeTo(out);
		out.close();

		// from its path, and by URL, where an unknown extension is no radio station
		HttpServer server = serve(file.getParent() + "/");
		try {
			for (String address : new String[] {file.getPath(), "http://127.0.0.1:" + server.getAddress().getPort() + "/" + file.getName()}) {
				DmifClient client = new StreamFactory(new DmifServiceOpener()).createClient(address, 0);
				assertEquals(1071, client.getDuration());
				InitialObjectDescriptor list = new InitialObjectDescriptor(client.getIod());
				assertEquals(105, list.getEntry(0).getMediaType());
				client.setBuffered(true);
				ChannelSession session = client.createChannel(list.getEntry(0), 0, null);
				client.play();
				for (int i = 0; i < frames.size(); i++) {
					SampleData s = session.read();
					assertEquals(i * 576 * 1000 / 22050, s.startTime);
					assertArrayEquals(((SampleData) frames.elementAt(i)).data, s.data);
				}
				// played to its end, the source plays again from its start
				boolean replayed = false;
				for (int i = 0; i < 40 && !replayed; i++) {
					try {
						client.play();
						replayed = true;
					} catch (IOException e) {
						Thread.sleep(50);
					}
				}
				assertTrue(replayed);
				assertArrayEquals(((SampleData) frames.elementAt(0)).data, session.read().data);
				client.halt();
			}
		} finally {
			server.stop(0);
		}
	}

	/** A local HTTP server of the files in dir. */
	static HttpServer serve(String dir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			byte[] body = Files.readAllBytes(new File(dir + x.getRequestURI().getPath()).toPath());
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		return server;
	}

	@Test
	void overHttp() throws Exception {
		HttpServer server = serve(MEDIA);
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			Vector[] u = open(base + "tone.mp3?session=1", new int[] {105});
			assertEquals(41, u[0].size());
			u = open(base + "clip.avi", new int[] {32, 105});
			assertEquals(16, u[0].size());
		} finally {
			server.stop(0);
		}
	}

	@Test
	void unknownExtensionAndMissingFileFail() throws Exception {
		File odd = File.createTempFile("media", ".xyz");
		odd.deleteOnExit();
		StreamFactory opener = new StreamFactory(new DmifServiceOpener());
		assertTrue(assertThrows(IOException.class, () -> opener.createClient(odd.getPath(), 0)).getMessage().contains(".xyz"));
		assertThrows(IOException.class, () -> opener.createClient(MEDIA + "missing.mp3", 0));
		assertThrows(IOException.class, () -> opener.createClient(MEDIA + "missing.avi", 0));
	}
}
