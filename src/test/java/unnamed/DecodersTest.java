package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Each decoder through its engine, fed the access units that the program's own parsers read from
 * the files in src/test/resources/media, and compared with what ffmpeg decodes from them.
 * gop5.m4v and the ffmpeg frames (frames 0 and 5 of gop5.m4v, then still.jpg and still.png, kept
 * losslessly in frames.png):
 *   ffmpeg -f lavfi -i testsrc=size=64x48:rate=10:duration=1 -c:v mpeg4 -g 5 -flags:v +bitexact
 *     -f m4v gop5.m4v
 *   ffmpeg -i gop5.m4v -vf "select='eq(n\,0)+eq(n\,5)'" -vsync 0 -f rawvideo -pix_fmt rgb24 a.rgb
 *   ffmpeg -i still.jpg -f rawvideo -pix_fmt rgb24 b.rgb; the same for still.png
 *   cat a.rgb b.rgb c.rgb > f.rgb; ffmpeg -f rawvideo -pix_fmt rgb24 -s 64x192 -i f.rgb frames.png
 * sine.aac (without -aac_pns 0, jcodec decodes the noise-filled bands as silence):
 *   ffmpeg -f lavfi -i sine=frequency=440:sample_rate=22050:duration=1 -c:a aac -b:a 32k
 *     -aac_pns 0 -ac 1 -flags:a +bitexact -f adts sine.aac
 * still.jpg, still.png and tone.mp3 are DmifSourcesTest's (made with the ffmpeg lines given there).
 * The PCM figures are those of ffmpeg -i F -f s16le (for the MP3 with -flags2 +skip_manual, which
 * keeps the encoder delay and padding that ffmpeg otherwise trims).
 */
class DecodersTest {
	/** A source whose one stream hands on the units a parser reads from a file. */
	static class Feed extends DmifService implements Channel {
		final MediaParser parser;
		final Vector units = new Vector();

		Feed(String name) throws IOException {
			InputStream in = new FileInputStream(path(name));
			parser = MediaParser.createParser(name.substring(name.lastIndexOf('.')), in);
			for (SampleData s; (s = parser.readSample()) != null;) units.addElement(s);
			in.close();
		}

		/** The object descriptor (id 7) of the stream (ES_ID 1). */
		ObjectDescriptor od() {
			EsDescriptor esd = new EsDescriptor(1, new DecoderConfigDescriptor(parser.getObjectType(), parser.getStreamType(), parser.getBufferSize(), 0, 0, parser.getTrackInfo()), null);
			return new ObjectDescriptor(7, new EsDescriptor[] { esd });
		}

		DmifClient client() {
			DmifClient client = new DmifClient(this);
			client.setBuffered(true);
			return client;
		}

		public Channel createChannel(int id, boolean output) {
			return this;
		}

		public void start(final PacketSink sink) {
			new Thread() {
				public void run() {
					try {
						for (int i = 0; i < units.size(); i++) {
							SampleData s = (SampleData) units.elementAt(i);
							sink.write(s.data, 0, s.length, s.startTime, true);
						}
					} catch (IOException e) {
					}
					sink.finish();
				}
			}.start();
		}

		public void stop() {
		}

		public void close() {
		}

		public byte[] getIod() {
			return null;
		}

		public void play() {
		}

		public void halt() {
		}
	}

	static class Registry extends Hashtable implements EngineRegistry {
		public void register(int id, Object sink) {
			put(Integer.valueOf(id), sink);
		}

		public void unregister(int id) {
			remove(Integer.valueOf(id));
		}
	}

	static String path(String name) {
		return DecodersTest.class.getResource("/media/" + name).getPath();
	}

	static MediaTimeline timeline() {
		return new MediaTimeline(new MediaClock());
	}

	/** Frame n of frames.png. */
	static int[] ffmpegFrame(int n) throws IOException {
		return ImageIO.read(new File(path("frames.png"))).getRGB(0, 48 * n, 64, 48, null, 0, 64);
	}

	/** Mean absolute difference per colour sample. */
	static double difference(int[] a, int[] b) {
		long sum = 0;
		for (int i = 0; i < a.length; i++)
			for (int s = 0; s < 24; s += 8)
				sum += Math.abs((a[i] >> s & 255) - (b[i] >> s & 255));
		return sum / (a.length * 3.0);
	}

	/** Waits up to 5 s for the sink's first image. */
	static int[] shown(VideoSink sink) throws InterruptedException {
		for (int i = 0; i < 500 && sink.getImage() == null; i++) Thread.sleep(10);
		BufferedImage image = (BufferedImage) sink.getImage();
		assertNotNull(image);
		assertEquals(64, image.getWidth());
		assertEquals(48, image.getHeight());
		return image.getRGB(0, 0, 64, 48, null, 0, 64);
	}

	/** The video and image sinks, each through HandlerFactory's sink and engine for its OTI. */
	@Test
	void videoAndImagesThroughTheirEngines() throws Exception {
		String[] files = { "gop5.m4v", "still.jpg", "still.png" };
		int[] types = { 32, 108, 109 };
		int[] frames = { 0, 2, 3 };
		double[] tolerances = { 2, 1, 0 };
		for (int i = 0; i < files.length; i++) {
			Feed feed = new Feed(files[i]);
			Registry registry = new Registry();
			ObjectDescriptor od = feed.od();
			StreamEngine engine = HandlerFactory.createHandler(types[i], od, feed.client(), timeline(), registry, od.getElement(0).getDescriptor().getDecoderConfig());
			assertNotNull(engine, files[i]);
			double d = difference(shown((VideoSink) registry.get(Integer.valueOf(7))), ffmpegFrame(frames[i]));
			assertTrue(d <= tolerances[i], files[i] + " differs by " + d);
			engine.close();
		}
	}

	/** Takes the decoded video from the engine instead of a sink that shows it. */
	static class Grabber implements VideoSink {
		volatile FrameSampler source;

		public void configure(Object arg, Object source) {
			this.source = (FrameSampler) source;
		}
	}

	@Test
	void damagedVideoUnitIsSkippedAndTheNextDecodes() throws Exception {
		Feed feed = new Feed("gop5.m4v");
		// units 0 to 5; unit 4 (a P-VOP) keeps its start code and loses the rest
		feed.units.setSize(6);
		SampleData s = (SampleData) feed.units.elementAt(4);
		for (int i = 5; i < s.length; i++) s.data[i] = (byte) (i * 37);
		Grabber sink = new Grabber();
		StreamEngine engine = new VideoStreamEngine();
		engine.setup(feed.od(), feed.client(), timeline(), sink);
		JavaPlaneDrawer drawer = new JavaPlaneDrawer();
		drawer.init();
		int[] expected = ffmpegFrame(1), px = new int[64 * 48];
		double d = Double.MAX_VALUE;
		// the last unit is the I-VOP of frame 5
		for (int i = 0; i < 500 && d > 2; i++) {
			Thread.sleep(10);
			DecodedFrame frame = sink.source == null ? null : sink.source.getFrame();
			if (frame == null) continue;
			drawer.drawPlane(64, 48, 64, 48, frame.getY(), frame.getCb(), frame.getCr(), px);
			d = difference(px, expected);
		}
		assertTrue(d <= 2, "frame 5 differs by " + d);
		engine.close();
	}

	/** A stream joined at a P-VOP shows black, then the picture from the next I-VOP on. */
	@Test
	void videoJoinedAtAPredictedPictureShowsTheNextKeyFrame() throws Exception {
		Feed feed = new Feed("gop5.m4v");
		// units 1 to 5: four P-VOPs, then the I-VOP of frame 5
		feed.units.setSize(6);
		feed.units.removeElementAt(0);
		Registry registry = new Registry();
		ObjectDescriptor od = feed.od();
		// the stream has its channel on the timeline, as in the player, so that each picture is shown
		MediaTimeline clock = timeline();
		clock.configureChannel(1, 7, true, false, 1);
		StreamEngine engine = HandlerFactory.createHandler(32, od, feed.client(), clock, registry, od.getElement(0).getDescriptor().getDecoderConfig());
		int[] expected = ffmpegFrame(1);
		double d = Double.MAX_VALUE;
		for (int i = 0; i < 500 && d > 2; i++) {
			Thread.sleep(10);
			VideoSink sink = (VideoSink) registry.get(Integer.valueOf(7));
			BufferedImage image = sink == null ? null : (BufferedImage) sink.getImage();
			if (image != null) d = difference(image.getRGB(0, 0, 64, 48, null, 0, 64), expected);
		}
		assertTrue(d <= 2, "frame 5 differs by " + d);
		engine.close();
	}

	/** The session's driver: it only keeps the output that the renderer hands over. */
	static class Driver implements SessionDriver {
		volatile AudioOutput output;

		public void setAudioOutput(AudioOutput output) {
			this.output = output;
		}

		public void start() {
		}

		public void stop() {
		}

		public void flush() {
		}

		public void close() {
		}

		public void resume() {
		}

		public void setCallback(SessionCallback callback) {
		}

		public void setPaused(boolean paused) {
		}

		public boolean isRunning() {
			return true;
		}

		public void setMonitor(StreamMonitor monitor) {
		}
	}

	/** Starts the engine on the feed's stream with a session and returns what the driver pulls. */
	static double[] pull(StreamEngine engine, Feed feed) throws Exception {
		Driver driver = new Driver();
		AudioSession session = new AudioSession();
		session.setDriver(driver);
		engine.init(feed.od(), feed.client(), timeline(), session);
		AudioOutput out = driver.output;
		assertNotNull(out);
		AudioFormat format = out.getFormat();
		short[] buf = new short[out.getBufferSize()];
		double n = 0, energy = 0;
		for (int k; (k = out.write(buf, 0, buf.length)) >= 0;) {
			if (k == 0) Thread.sleep(5);
			for (int j = 0; j < k; j++) energy += buf[j] * (double) buf[j];
			n += k;
		}
		engine.close();
		return new double[] { n, energy, format.getSampleRate(), format.getChannels() };
	}

	/** AAC through AacStreamEngine, MP3 through Mp3StreamEngine, pulled as a driver does. */
	@Test
	void audioThroughItsEngines() throws Exception {
		double[] aac = pull(new AacStreamEngine(), new Feed("sine.aac"));
		assertEquals(23552, aac[0]);
		assertEquals(23552 * 2895.5 * 2895.5, aac[1], aac[1] / 50);
		assertEquals(22050, aac[2]);
		assertEquals(1, aac[3]);
		double[] mp3 = pull(new Mp3StreamEngine(), new Feed("tone.mp3"));
		assertEquals(23616, mp3[0]);
		assertEquals(23616 * 2658.0 * 2658.0, mp3[1], mp3[1] / 50);
		assertEquals(22050, mp3[2]);
		assertEquals(1, mp3[3]);
	}

	@Test
	void damagedAudioUnitIsSkippedAndTheNextDecodes() throws Exception {
		Feed feed = new Feed("sine.aac");
		SampleData s = (SampleData) feed.units.elementAt(10);
		for (int i = 2; i < s.length; i++) s.data[i] = (byte) (i * 37);
		double[] aac = pull(new AacStreamEngine(), feed);
		// one frame of 1024 samples less, and the tone goes on
		assertEquals(22 * 1024, aac[0]);
		assertEquals(22 * 1024 * 2895.5 * 2895.5, aac[1], aac[1] / 50);
	}

	/**
	 * tone.mp3 joined at frame 20, whose main data begins 218 bytes back, in frames never
	 * received (frames of 91 main data bytes): the frames that reach back so far play as silence and keep their main data for
	 * the frames after them, which play the tone.
	 */
	@Test
	void mp3JoinedMidwayPlaysFromItsFirstWholeFrame() throws Exception {
		Feed feed = new Feed("tone.mp3");
		feed.units.subList(0, 20).clear();
		double[] mp3 = pull(new Mp3StreamEngine(), feed);
		// 21 frames of 576 samples: three of silence, then the tone (the last one fades out)
		assertEquals(21 * 576, mp3[0]);
		assertEquals(17 * 576 * 2658.0 * 2658.0, mp3[1], mp3[1] / 20);
	}

	/** H.264 over RTP: the SDP's parameter sets by their NAL type, and a STAP-A packet's units with their sizes. */
	@Test
	void h264DepacketizerReadsParameterSetsAndAggregates() throws Exception {
		// an SPS (67 42 00 0a ...) and a PPS (68 ce 3c 80)
		byte[][] sets = H264Depacketizer.parseParameterSets("Z0IACpZTBYmI,aM48gA==");
		assertEquals(0x67, sets[0][0] & 0xff);
		assertEquals(0x68, sets[1][0] & 0xff);
		SdpSession sdp = new SdpSession("v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\n");
		PayloadDepacketizer d = PayloadDepacketizer.create((MediaDescription) sdp.getMediaDescriptions().nextElement());
		// STAP-A header, then two units, each after its 16-bit size
		byte[] stap = { 0x78, 0, 2, 0x67, 0x42, 0, 2, 0x68, (byte) 0xce };
		d.depacketize(stap, 0, stap.length);
		DepacketizedFrame f = d.getFrame(0);
		assertArrayEquals(Arrays.copyOfRange(stap, 1, stap.length), Arrays.copyOf(f.getData(), f.getLength()));
	}

	/** LATM over RTP with cpresent=1: each packet's depacketizer reads the configuration sent in band. */
	@Test
	void latmDepacketizerReadsTheConfigurationInBand() throws Exception {
		SdpSession sdp = new SdpSession("v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=audio 0 RTP/AVP 96\r\na=rtpmap:96 MP4A-LATM/48000/2\r\na=fmtp:96 cpresent=1\r\n");
		PayloadDepacketizer proto = PayloadDepacketizer.create((MediaDescription) sdp.getMediaDescriptions().nextElement());
		// RTP header with the marker, then useSameStreamMux 0, StreamMuxConfig 400023203fc0 (AAC LC,
		// 48 kHz, stereo), the payload length 3 and the payload aa bb cc
		byte[] packet = { (byte) 0x80, (byte) 0xe0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1,
				0x20, 0x00, 0x11, (byte) 0x90, 0x1f, (byte) 0xe0, 0x1d, 0x55, (byte) 0xde, 0x60 };
		QueuedPacket qp = new QueuedPacket(packet, packet.length, proto);
		PayloadDepacketizer d = qp.getDepacketizer();
		d.link(null, qp.isMarker());
		DepacketizedFrame f = d.getFrame(0);
		assertArrayEquals(new byte[] { (byte) 0xaa, (byte) 0xbb, (byte) 0xcc }, Arrays.copyOf(f.getData(), f.getLength()));
	}

	/**
	 * A unit that outgrows the MPEG-4 reader's buffer, here the second I-VOP with 40000 bytes of
	 * user data after its group header, keeps the times it has without them, as do the B-VOPs after it.
	 * bframes.m4v (decode order I P B P B I B P B P):
	 *   ffmpeg -f lavfi -i testsrc=size=64x48:rate=10:duration=1 -c:v mpeg4 -bf 1 -g 5 -flags:v +bitexact
	 *     -f m4v bframes.m4v
	 */
	@Test
	void videoUnitLargerThanTheReadersBufferKeepsItsTimes() throws Exception {
		byte[] file = java.nio.file.Files.readAllBytes(new File(path("bframes.m4v")).toPath());
		int gov = file.length;
		while (file[--gov] != (byte) 0xb3 || file[gov - 1] != 1) ;
		byte[] big = new byte[file.length + 40004];
		System.arraycopy(file, 0, big, 0, gov + 4);
		big[gov + 6] = 1;
		big[gov + 7] = (byte) 0xb2;
		Arrays.fill(big, gov + 8, gov + 40008, (byte) 0x55);
		System.arraycopy(file, gov + 4, big, gov + 40008, file.length - gov - 4);
		MediaParser a = MediaParser.createParser(".m4v", new java.io.ByteArrayInputStream(file));
		MediaParser b = MediaParser.createParser(".m4v", new java.io.ByteArrayInputStream(big));
		int n = 0;
		for (SampleData s, t; (s = a.readSample()) != null; n++) {
			t = b.readSample();
			assertEquals(s.originalStart + "-" + s.originalEnd, t.originalStart + "-" + t.originalEnd, "unit " + n);
		}
		assertEquals(10, n);
	}

	/**
	 * The video sink swaps a waiting frame in at endUpdate while the next frame waits to be drawn:
	 * that frame is not drawn into the buffer swapped in, so the image handed out is never half drawn.
	 */
	@Test
	void videoSinkDrawsNoFrameIntoTheImageToBeShown() throws Exception {
		final CountDownLatch drawing = new CountDownLatch(1), go = new CountDownLatch(1);
		final int[] colour = { 0xff0000 };
		FrameSampler frames = new FrameSampler() {
			public boolean hasFrame() {
				return true;
			}

			public DecodedFrame getFrame() {
				return null;
			}

			public boolean copyTo(int[] out) {
				if (colour[0] != 0xff) {
					Arrays.fill(out, colour[0]);
					return true;
				}
				// the third frame: half drawn, it waits
				Arrays.fill(out, 0, out.length / 2, colour[0]);
				drawing.countDown();
				try {
					go.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				Arrays.fill(out, colour[0]);
				return true;
			}

			public boolean isFlipped() {
				return false;
			}

			public boolean isOpaque() {
				return true;
			}
		};
		final DoubleBufferedVideoSink sink = new DoubleBufferedVideoSink();
		sink.configure(new java.awt.Insets(64, 48, 64, 48), frames);
		sink.render();
		sink.markReady();
		sink.beginUpdate();
		colour[0] = 0xff00;
		sink.render();
		sink.markReady(); // waits for endUpdate
		colour[0] = 0xff;
		Thread third = new Thread() {
			public void run() {
				sink.render();
			}
		};
		third.start();
		while (third.getState() != Thread.State.TIMED_WAITING && third.isAlive()) Thread.sleep(1);
		sink.endUpdate();
		for (int i = 0; i < 1000 && third.isAlive() && drawing.getCount() > 0; i++) Thread.sleep(1);
		BufferedImage image = (BufferedImage) sink.getImage();
		int first = image.getRGB(0, 0), last = image.getRGB(63, 47);
		go.countDown();
		third.join();
		assertEquals(first, last);
	}
}
