package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * RTSP streaming from GStreamer's RTSP server, which src/test/resources/rtsp-server.py runs on a
 * free port of 127.0.0.1 (Debian: python3-gi gir1.2-gst-rtsp-server-1.0 gstreamer1.0-plugins-base
 * gstreamer1.0-plugins-good). It serves av.mp4 (made with the ffmpeg line in Mp4ReaderTest) as /av,
 * its MPEG-4 video as MP4V-ES and its AAC as mpeg4-generic, and tone.mp3 (DmifSourcesTest) as /tone
 * (MPA); under /vod/ the same without the broadcast mark. One test per transport: the access units
 * the player's channels hand to the decoders, with their times.
 */
class RtspStreamingTest {
	static Process server;

	static String base;

	@BeforeAll
	static void startServer() throws Exception {
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		base = "rtsp://127.0.0.1:" + s.getLocalPort();
		s.close();
		String python = new File("/usr/bin/python3").exists() ? "/usr/bin/python3" : "python3";
		server = new ProcessBuilder(python, "src/test/resources/rtsp-server.py", base.substring(17),
				new File("src/test/resources/media").getAbsolutePath()).redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		assertEquals("ready", line, "GStreamer's RTSP server did not start");
	}

	@AfterAll
	static void stopServer() {
		server.destroy();
		DmifClient.enableMode(0);
	}

	/**
	 * Opens the address in the transport mode as the player does (its opener and DmifClient, the
	 * IOD built for the session), starts it and reads n access units of each media stream, pausing
	 * and resuming half way when asked. Returns the times, and the first unit of each stream.
	 */
	static long[][] play(String path, int mode, final int n, final boolean pause, Vector first) throws Exception {
		assertTrue(DmifClient.enableMode(mode));
		final DmifClient client = new StreamFactory(new DmifServiceOpener()).createClient(base + path, 0);
		InitialObjectDescriptor list = new InitialObjectDescriptor(client.getIod());
		client.setBuffered(true);
		client.play();
		MediaTimeline clock = new MediaTimeline(new MediaClock());
		SampleData od = client.createChannel(list.getEntry(0), 0, clock).read();
		OdAccessUnit commands = new OdAccessUnit(od.data, od.length);
		final ChannelSession[] sessions = new ChannelSession[commands.getCommandCount()];
		for (int i = 0; i < sessions.length; i++) {
			sessions[i] = client.createChannel(((ObjectDescriptorUpdate) commands.getCommand(i)).getEntry(0).getElement(0), 0, clock);
		}
		final long[][] times = new long[sessions.length][n];
		assertTimeoutPreemptively(Duration.ofSeconds(8), () -> {
			for (int k = 0; k < n; k++) {
				if (pause && k == n / 2) {
					assertTrue(client.isStarted());
					client.pauseService(); // PAUSE
					Thread.sleep(300);
					client.resumeService(); // PLAY
				}
				for (int i = 0; i < sessions.length; i++) {
					SampleData s = sessions[i].read();
					times[i][k] = s.startTime;
					if (k == 0) {
						first.addElement(s);
					}
				}
			}
		});
		client.halt();
		client.close();
		return times;
	}

	static void assertRising(long[] times, long firstAtMost) {
		assertTrue(times[0] >= 0 && times[0] <= firstAtMost, "first time " + times[0]);
		for (int i = 1; i < times.length; i++) {
			assertTrue(times[i] > times[i - 1], "times " + java.util.Arrays.toString(times));
		}
	}

	static void assertStartCode(SampleData s) {
		assertArrayEquals(new byte[] {0, 0, 1}, java.util.Arrays.copyOf(s.data, 3));
	}

	@Test
	void udpVideoAndAac() throws Exception {
		Vector first = new Vector();
		long[][] t = play("/av", 1, 8, false, first);
		assertEquals(2, t.length);
		assertRising(t[0], 100);
		assertRising(t[1], 100);
		assertEquals(700, t[0][7] - t[0][0]);
		assertStartCode((SampleData) first.elementAt(0));
	}

	@Test
	void tcpInterleavedWithPauseAndResume() throws Exception {
		Vector first = new Vector();
		long[][] t = play("/vod/av", 2, 12, true, first);
		assertRising(t[0], 100);
		assertRising(t[1], 100);
		assertStartCode((SampleData) first.elementAt(0));
	}

	@Test
	void httpTunnelMp3() throws Exception {
		Vector first = new Vector();
		long[][] t = play("/tone", 3, 12, false, first);
		assertEquals(1, t.length);
		assertRising(t[0], 30);
		// MPEG-2 layer III at 22050 Hz: 576 samples a frame.
		assertEquals(287, t[0][11] - t[0][0], 1);
		assertEquals(0xff, ((SampleData) first.elementAt(0)).data[0] & 0xff);
	}

	/** The answers of the server to DESCRIBE, SETUP and PLAY, and to a wrong path and a closed port. */
	@Test
	void serverAnswers() throws Exception {
		RtspClient c = new RtspClient(base + "/av", 0);
		SdpSession sdp = c.getSessionDescription();
		assertTrue(sdp.isUnicast());
		assertTrue(sdp.isBroadcast());
		assertTrue(Double.isNaN(sdp.getRangeStart())); // a=range:npt=now-2
		assertEquals(2.0, sdp.getRangeEnd());
		assertEquals(2, sdp.getMediaCount());
		Enumeration e = sdp.getMediaDescriptions();
		MediaDescription video = (MediaDescription) e.nextElement(), audio = (MediaDescription) e.nextElement();
		assertEquals(8, video.getFormatId()); // MP4V-ES
		assertEquals(90000, video.getClockRate());
		assertEquals("stream=0", video.getControlUrl());
		assertArrayEquals(new byte[] {0, 0, 1, (byte) 0xb0, 1}, java.util.Arrays.copyOf(video.getConfigBytes(), 5));
		assertEquals(9, audio.getFormatId()); // mpeg4-generic
		assertEquals(22050, audio.getClockRate());
		assertEquals("13", audio.getFmtp("SizeLength"));
		assertArrayEquals(new byte[] {0x13, (byte) 0x88, 0x56, (byte) 0xe5, 0}, audio.getConfigBytes());

		SetupResult tcp = c.setup(video.getControlUrl());
		assertTrue(tcp.interleaved);
		assertEquals(0, tcp.serverDataPort);
		assertEquals(1, tcp.serverControlPort);
		SetupResult udp = c.setupMulti(audio.getControlUrl(), new int[] {0}, new int[] {6000});
		assertFalse(udp.interleaved);
		assertEquals(0, udp.lowerTransport);
		assertEquals(6000, udp.clientDataPort);
		assertTrue(udp.serverDataPort > 0);
		assertEquals(udp.serverDataPort + 1, udp.serverControlPort);
		Vector info = c.playRange(sdp.getRangeStart(), sdp.getRangeEnd());
		assertEquals(2, info.size());
		RtpInfoEntry v = (RtpInfoEntry) info.elementAt(0);
		assertEquals(video, sdp.findMediaByControl(v.getUrl()));
		assertTrue(v.getSequence() >= 0 && v.getTimestamp() >= 0);
		c.teardown();
		c.closeQuietly();

		assertEquals("RTSP/1.0 404 Not Found", assertThrows(ProtocolException.class, () -> new RtspClient(base + "/none", 0)).getMessage());
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		assertThrows(ConnectException.class, () -> new RtspClient("rtsp://127.0.0.1:" + closed.getLocalPort() + "/av", 0));
	}

	/**
	 * The server's wall-clock time at media time 0, as PacedSender hands it on from a sender
	 * report (to syncClock when the stream owns the clock, else to quantizeInterval), is the
	 * server time of the channel that the player's time follows, once the stream has started.
	 */
	@Test
	void senderReportTimeReachesTheTimeline() {
		MediaTimeline timeline = new MediaTimeline(new MediaClock());
		timeline.configureChannel(3, 1, true, false, 3);
		timeline.setActiveId(3);
		ChannelSession session = new ChannelSession(null, new EsDescriptor(3, new DecoderConfigDescriptor(64, 5, 0, 0, 0, null), new SlConfigDescriptor()), timeline);
		timeline.getCurrentTime();
		session.quantizeInterval(1600000000000L);
		assertEquals(0, timeline.getServerNtpTime());
		session.setStartTime(0);
		session.quantizeInterval(1700000000000L);
		assertEquals(1700000000000L, timeline.getServerNtpTime());
		session.syncClock(1700000000500L);
		assertEquals(1700000000500L, timeline.getServerNtpTime());
	}

	/**
	 * A session without RTP-Info: the sender's time at media time 0 is set against ours, taken
	 * from the first unit the pacer hands on (its latency after the unit came), so the interval
	 * does not grow with the time since joining.
	 */
	@Test
	void senderReportIntervalIsTakenAtTheAnchor() throws Exception {
		ChannelSession session = new ChannelSession(new Channel() {
			public void start(PacketSink sink) {
			}

			public void stop() {
			}
		}, new EsDescriptor(3, new DecoderConfigDescriptor(64, 5, 0, 0, 0, null), new SlConfigDescriptor()), null);
		long now = System.currentTimeMillis();
		// the first unit that came is at media time 2000: media time 0 was 2 s before
		session.write(new byte[1], 0, 1, 2000, true);
		assertEquals(0, session.quantizeInterval(now - 2000 - DmifService.defaultLatency()), 20);
	}

	/**
	 * A caller waiting in readResponse for an answer that does not come (no request was sent) is
	 * woken by a flush from another thread, on the TCP connection and on the HTTP tunnel.
	 */
	@Test
	void flushWakesAWaitingReader() throws Exception {
		int port = Integer.parseInt(base.substring(17));
		RtspTransport[] transports = {new RtspTcpSocket("127.0.0.1", port), new RtspHttpTunnel("127.0.0.1", port, "/av")};
		for (final RtspTransport t : transports) {
			Thread flusher = new Thread(() -> {
				try {
					Thread.sleep(300);
					t.flush();
				} catch (Exception e) {
				}
			});
			flusher.start();
			assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
				assertEquals("RTSP reader closed", assertThrows(IOException.class, t::readResponse).getMessage());
				flusher.join();
			});
		}
	}

	/**
	 * A server that takes the tunnel's GET but no second connection for its POST: the tunnel
	 * fails, and its GET connection is closed.
	 */
	@Test
	void tunnelWithoutPostClosesItsGet() throws Exception {
		final ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		final Socket[] get = new Socket[1];
		final BufferedReader[] in = new BufferedReader[1];
		Thread server = new Thread(() -> {
			try {
				get[0] = listener.accept();
				listener.close();
				in[0] = new BufferedReader(new InputStreamReader(get[0].getInputStream(), "ISO-8859-1"));
				while (in[0].readLine().length() > 0) {
				}
				get[0].getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Type: application/x-rtsp-tunnelled\r\n\r\n".getBytes("ISO-8859-1"));
			} catch (IOException e) {
			}
		});
		server.start();
		assertThrows(ConnectException.class, () -> new RtspHttpTunnel("127.0.0.1", listener.getLocalPort(), "/av"));
		server.join();
		get[0].setSoTimeout(3000);
		assertEquals(-1, in[0].read());
		get[0].close();
	}

	/** The media description of one m= block given after a session header. */
	static MediaDescription media(String lines) throws Exception {
		SdpSession sdp = new SdpSession("v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=t\r\nt=0 0\r\n" + lines);
		return (MediaDescription) sdp.getMediaDescriptions().nextElement();
	}

	/**
	 * A sender made without RTCP, bound to an RTP and an RTCP channel as the service binds each
	 * track, hands on the units that come.
	 */
	@Test
	void senderWithoutRtcpBindsAndDelivers() throws Exception {
		PacedSender sender = new PacedSender(media("m=video 0 RTP/AVP 96\r\na=rtpmap:96 MP4V-ES/90000\r\n"), false, false, false, 100, false);
		final ChannelSession session = new ChannelSession(sender, new EsDescriptor(1, new DecoderConfigDescriptor(64, 5, 0, 0, 0, null), new SlConfigDescriptor()), null);
		QueueChannel rtp = new QueueChannel(0, 16384);
		sender.bind(new NetworkEndpoint[] {rtp, new QueueChannel(0, 1024)}, InetAddress.getByName("127.0.0.1"), 0, 1);
		sender.start();
		// RTP version 2, marker, payload type 96, sequence 1, time 0, SSRC 7: a VOP start code
		rtp.enqueue(new byte[] {(byte) 0x80, (byte) 0xe0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 7, 0, 0, 1, (byte) 0xb6});
		assertTimeoutPreemptively(Duration.ofSeconds(3), () -> assertArrayEquals(new byte[] {0, 0, 1, (byte) 0xb6}, java.util.Arrays.copyOf(session.read().data, 4)));
		sender.stop();
	}

	/** The units that the depacketizer made for the media takes out of one RTP payload. */
	static byte[][] units(MediaDescription md, byte[] payload) {
		PayloadDepacketizer d = PayloadDepacketizer.create(md);
		d.depacketize(payload, 0, payload.length);
		byte[][] units = new byte[d.getCount()][];
		for (int i = 0; i < units.length; i++) {
			units[i] = java.util.Arrays.copyOf(d.getFrame(i).getData(), d.getFrame(i).getLength());
		}
		return units;
	}

	/**
	 * RFC 3640 payloads: a stream whose fmtp line names no mode, and ISMACryp units that carry
	 * a key indicator in each AU header.
	 */
	@Test
	void mpeg4GenericAuHeaders() throws Exception {
		MediaDescription plain = media("m=video 0 RTP/AVP 96\r\na=rtpmap:96 mpeg4-generic/90000\r\n"
				+ "a=fmtp:96 streamtype=4;sizelength=13;indexlength=3;indexdeltalength=3\r\n");
		// 16 bits of headers: size 3, index 0
		assertArrayEquals(new byte[][] {{1, 2, 3}}, units(plain, new byte[] {0, 16, 0, 0x18, 1, 2, 3}));
		MediaDescription crypt = media("m=audio 0 RTP/AVP 96\r\na=rtpmap:96 enc-mpeg4-generic/22050\r\n"
				+ "a=fmtp:96 streamtype=5;mode=AAC-hbr;config=1388;sizelength=13;indexlength=3;indexdeltalength=3;"
				+ "ISMACrypSelectiveEncryption=1;ISMACrypKeyIndicatorLength=1;ISMACrypKeyIndicatorPerAU=1\r\n");
		// 50 bits of headers: encrypted, key 0xaa, size 2, index 0; encrypted, key 0xbb, size 3, delta 0
		assertArrayEquals(new byte[][] {{1, 2}, {3, 4, 5}}, units(crypt,
				new byte[] {0, 50, (byte) 0xd5, 0, 8, 0x6e, (byte) 0xc0, 6, 0, 1, 2, 3, 4, 5}));
	}

	/**
	 * Session text written back from a description whose connection lines are all in its media,
	 * and from one whose unicast connection line has no time-to-live.
	 */
	@Test
	void sessionTextConnectionLine() throws Exception {
		String head = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=t\r\nt=0 0\r\n";
		String video = "m=video 0 RTP/AVP 96\r\nc=IN IP4 127.0.0.1\r\na=rtpmap:96 MP4V-ES/90000\r\n";
		String text = new SdpSession(head + video).toString();
		assertTrue(text.contains("\r\nm=video 0 RTP/AVP 96\r\n"), text);
		assertFalse(text.contains("\r\nc="), text);
		text = new SdpSession(head + "c=IN IP4 127.0.0.1\r\n" + video).toString();
		assertTrue(text.contains("\r\nc=IN IP4 127.0.0.1\r\n"), text);
	}

	/**
	 * The TCP channel of a track (transport kind 1): a message whose 2-byte length comes in two
	 * reads, then the message after it.
	 */
	@Test
	void tcpChannelLengthInTwoReads() throws Exception {
		ServerSocket free = new ServerSocket(0);
		free.close();
		final NetworkEndpoint channel = NetworkEndpoint.create(1, free.getLocalPort(), 1024);
		Socket peer = new Socket("127.0.0.1", free.getLocalPort());
		final java.io.OutputStream out = peer.getOutputStream();
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			while (!channel.hasRemoteAddress()) {
				Thread.sleep(10);
			}
			Thread.sleep(100);
			out.write(0);
			out.flush();
			Thread.sleep(100);
			new Thread(() -> {
				try {
					Thread.sleep(200);
					out.write(new byte[] {3, 1, 2, 3, 0, 1, 9});
					out.flush();
				} catch (Exception e) {
				}
			}).start();
			assertArrayEquals(new byte[] {1, 2, 3}, channel.receive());
			assertArrayEquals(new byte[] {9}, channel.receive());
		});
		channel.close();
		peer.close();
	}

	/**
	 * The receiver reports that RTCP sessions send: each session has its own random SSRC, and the
	 * highest sequence number counts 65536 for each wrap of the 16-bit sequence.
	 */
	@Test
	void receiverReports() throws Exception {
		java.util.HashSet ssrcs = new java.util.HashSet();
		for (int i = 0; i < 16; i++) {
			DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
			peer.setSoTimeout(3000);
			RtcpSession session = new RtcpSession(null, false);
			session.open(new UdpChannel(0, 1024), peer.getLocalAddress(), peer.getLocalPort());
			// as the jitter buffer reports packets 65530 and then 3, after the wrap
			session.onFrameReceived(true, 65530, 0, 1, 65530);
			session.onFrameReceived(false, 0, 0, 1, 3);
			session.start();
			session.sendReport(); // sends the reports now
			DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
			peer.receive(p);
			java.nio.ByteBuffer report = java.nio.ByteBuffer.wrap(p.getData());
			assertEquals(201, report.get(1) & 0xff);
			ssrcs.add(report.getInt(4));
			assertEquals(65536 + 3, report.getInt(16));
			session.stop();
			peer.close();
		}
		assertEquals(16, ssrcs.size());
	}

	/**
	 * The static video payload types of RFC 3551 (32 MPEG-1/2 video, 34 H.263) and an H263
	 * rtpmap get the encoding and the object type indication that the channel descriptors take.
	 */
	@Test
	void staticVideoPayloadTypes() throws Exception {
		int mpv = media("m=video 0 RTP/AVP 32\r\n").getFormatId();
		assertEquals("MPV", RtpPayloadTable.getEncodingName(mpv));
		assertEquals(0x6a, RtpPayloadTable.getObjectType(mpv));
		int h263 = media("m=video 0 RTP/AVP 34\r\n").getFormatId();
		assertEquals("H263", RtpPayloadTable.getEncodingName(h263));
		assertEquals(0xc2, RtpPayloadTable.getObjectType(h263));
		assertEquals(h263, media("m=video 0 RTP/AVP 96\r\na=rtpmap:96 H263/90000\r\n").getFormatId());
	}
}
