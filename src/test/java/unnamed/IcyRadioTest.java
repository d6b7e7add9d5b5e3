/*
 * Covers the radio path from start to end. Two playlist formats are parsed into URL and duration
 * pairs, and an ICY status and header block is read so that the stream stops at the first audio
 * byte. A live test starts a local station script and polls it until it answers 200 OK. It then
 * plays a playlist whose first entry is dead, sets a song title through the server's admin
 * metadata request, and waits for that title to show as the fifth line of a Text node in the
 * player's scene.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Enumeration;

import org.junit.jupiter.api.Test;

/**
 * Internet radio: playlists, the server's answer, and a station whose title changes. The station
 * is Icecast fed by ezstream (icy/radio.sh), looping media/tone.mp3, which was made with
 * <pre>
 * ffmpeg -f lavfi -i sine=frequency=440:sample_rate=22050:duration=1 -c:a libmp3lame -b:a 32k -ac 1 -write_xing 0 tone.mp3
 * </pre>
 */
class IcyRadioTest {
	/**
	 * Flattens each entry to "url duration" plus a newline, so that a whole playlist can be
	 * compared as one string.
	 */
	static String entries(String playlist) throws Exception {
		Enumeration en = new PlaylistReader(new ByteArrayInputStream(playlist.getBytes("ISO-8859-1"))).entries();
		String s = "";
		while (en.hasMoreElements()) {
			PlaylistEntry e = (PlaylistEntry) en.nextElement();
			s += e.getUrl() + " " + e.getDuration() + "\n";
		}
		return s;
	}

	@Test
	void playlistsOfBothFormats() throws Exception {
		// File2 is listed before File1 but comes out second, so PLS entries follow their index.
		// Length1=90 becomes 90000 (seconds to milliseconds), and -1 stays -1.
		assertEquals("http://a:8000/x 90000\nicy://b/y -1\n", entries("[playlist]\r\nNumberOfEntries=2\r\n"
				+ "File2=icy://b/y\r\nTitle2=B\r\nLength2=-1\r\nFile1=http://a:8000/x\r\nLength1=90\r\nVersion=2\r\n"));
		// #EXTINF:120 gives 120000. "/radio.pls" has no EXTINF line before it and gets -1. The
		// blank line and "# comment" give no entry.
		assertEquals("http://a/x 120000\nicy://b/y -1\n/radio.pls -1\n", entries("#EXTM3U\n#EXTINF:120,A - x\nhttp://a/x\n"
				+ "#EXTINF:-1,B\nicy://b/y\n\n# comment\n/radio.pls\n"));
	}

	@Test
	void icyAnswerWithMetadataInterval() throws Exception {
		// The two bytes after the blank line stand for the start of the audio, and only the first
		// is read back.
		byte[] answer = ("ICY 200 OK\r\nicy-name:Station\r\nicy-genre:Jazz\r\nicy-description:Tunes\r\n"
				+ "content-type:audio/mpeg\r\nicy-metaint:8192\r\n\r\n\u00ff\u00f3").getBytes("ISO-8859-1");
		PushbackInputStream in = new PushbackInputStream(new ByteArrayInputStream(answer));
		IcyResponse r = new IcyResponse(in);
		assertNull(r.getError());
		assertEquals("Station", r.getStationName());
		assertEquals("Jazz", r.getGenre());
		assertEquals("Tunes", r.getDescription());
		assertEquals("audio/mpeg", r.getContentType());
		assertEquals(8192, r.getMetaInterval());
		// left at the audio
		assertEquals(0xff, in.read());

		// A status other than 200 throws nothing; the error's message quotes the status line.
		r = new IcyResponse(new PushbackInputStream(new ByteArrayInputStream("ICY 401 Service Unavailable\r\n\r\n".getBytes())));
		assertEquals("Server answered: ICY 401 Service Unavailable", r.getError().getMessage());
	}

	/** The lines of the Text node (DEF 77) that the source adds to the scene, or null. */
	static String[] lines(MediaPlayer p) throws Exception {
		// The renderer field is private, so reflection reaches the scene manager through it.
		Field f = MediaPlayer.class.getDeclaredField("renderer");
		f.setAccessible(true);
		SceneNode text = ((SceneManager) ((PlaybackThread) f.get(p)).getCommandSink()).getNode(77);
		return text == null ? null : ((Text) text).string.getValues();
	}

	static void setTitle(int port, String title) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port
				+ "/admin/metadata?mount=/radio.mp3&mode=updinfo&song=" + title).openConnection();
		c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:radio".getBytes()));
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	@Test
	void titleChangeReachesTheScene() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Process radio = new ProcessBuilder("bash", "src/test/resources/icy/radio.sh", String.valueOf(port),
				new File("src/test/resources/media/tone.mp3").getAbsolutePath()).inheritIO().start();
		MediaPlayer p = new MediaPlayer();
		try {
			String status = "";
			// Tries every 100 ms for up to 20 s. The status is every character before the first
			// byte at or below '\r', and failed connections while the server starts are ignored.
			for (long end = System.currentTimeMillis() + 20000; !status.endsWith(" 200 OK") && System.currentTimeMillis() < end;) {
				Thread.sleep(100);
				try (Socket s = new Socket("127.0.0.1", port)) {
					s.getOutputStream().write("GET /radio.mp3 HTTP/1.0\r\n\r\n".getBytes());
					InputStream in = s.getInputStream();
					status = "";
					for (int c; (c = in.read()) > '\r';)
						status += (char) c;
				} catch (Exception e) {
				}
			}
			assertTrue(status.endsWith(" 200 OK"), "icecast2 and ezstream on port " + port + ": " + status);

			// a playlist whose first entry is dead
			File pls = File.createTempFile("radio", ".pls");
			pls.deleteOnExit();
			// Because File1 is dead, seeing the title later shows that the player went on to
			// File2.
			Files.write(pls.toPath(), ("[playlist]\nFile1=http://127.0.0.1:1/dead\nFile2=http://127.0.0.1:" + port
					+ "/radio.mp3\nLength2=-1\n").getBytes());
			p.open(pls.getPath());
			p.start();
			// The '+' is a space in the query, so the scene shows First Title.
			setTitle(port, "First+Title");
			String[] lines = null;
			// Checks for up to 8 s, because the title reaches the scene only once the stream
			// carries the new metadata.
			for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; Thread.sleep(50)) {
				lines = lines(p);
				if (lines != null && lines[4].equals("'First Title'"))
					break;
			}
			assertNotNull(lines);
			// The station lines carry six spaces on each side.
			assertEquals("      Test Radio      ", lines[1]);
			assertEquals("      Tones      ", lines[2]);
			assertEquals("      A looping tone      ", lines[3]);
			// the value as the stream gives it, quotes and all
			assertEquals("'First Title'", lines[4]);
			assertTrue(p.getTime() > 0);
		} finally {
			// Stops the player before ending the station, then waits for the process to exit.
			p.close();
			radio.destroy();
			radio.waitFor();
		}
	}
}
