package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reading a local MP4 file through Mp4Reader. av.mp4 was made with:
 * ffmpeg -f lavfi -i testsrc=size=64x48:rate=10:duration=2
 *   -f lavfi -i sine=frequency=440:sample_rate=22050:duration=2 -vf setsar=0
 *   -c:v mpeg4 -b:v 40k -g 10 -c:a aac -b:a 24k -ac 1 -map_metadata -1 -fflags +bitexact
 *   -flags:v +bitexact -flags:a +bitexact -write_btrt 0 -skip_iods 0 av.mp4
 * The expected values below are those of ffprobe -show_streams -show_packets.
 */
class Mp4ReaderTest {

	static File av() throws Exception {
		return new File(Mp4ReaderTest.class.getResource("/media/av.mp4").toURI());
	}

	@Test
	void readsBothTracksAndTheirSamples() throws Exception {
		byte[] file = Files.readAllBytes(av().toPath());
		Mp4Reader r = new Mp4Reader(av().getPath());
		assertEquals(2, r.getMovieTrackCount());
		int video = r.findTrackIndex("video", 1);
		int audio = r.findTrackIndex("audio", 1);
		assertEquals(1, video);
		assertEquals(2, audio);

		// stream type and objectTypeIndication from the esds, which is handed on as it is in the file
		assertEquals(4, r.getCodecClass(video));
		assertEquals(0x20, r.getMediaType(video));
		assertEquals(5, r.getCodecClass(audio));
		assertEquals(0x40, r.getMediaType(audio));
		assertArrayEquals(esds(file, 0), r.getSampleEntryBytes(video, 0));
		assertArrayEquals(esds(file, 1), r.getSampleEntryBytes(audio, 0));

		// video: 20 frames of 1024 ticks at 10240/s, a key frame every 10
		readAll(r, video, 20, 7770, new int[] {1512, 336, 257}, 0.1, new boolean[] {true, false, false});
		assertEquals(true, r.isSyncSample(video, 10));
		// audio: 45 AAC frames of 1024 samples at 22050 Hz; ffprobe starts them at -1024 ticks,
		// the edit that skips the encoder delay, which the reader does not apply
		readAll(r, audio, 45, 6282, new int[] {202, 193, 122}, 1024 / 22050.0, new boolean[] {true, true, true});
	}

	private static void readAll(Mp4Reader r, int track, int count, int bytes, int[] firstSizes,
			double delta, boolean[] firstSync) throws Exception {
		assertEquals(count, r.getSampleCountOf(track));
		SampleReader s = r.createSampleReader(track);
		int n = 0, total = 0;
		for (Mp4Sample a; (a = s.nextSample()) != null; n++) {
			total += a.getData().length;
			if (n < firstSizes.length) {
				assertEquals(firstSizes[n], a.getLength());
				assertEquals(n * delta, a.getStartTime(), 1e-9);
				assertEquals(n * delta, a.getDuration(), 1e-9);
				assertEquals(firstSync[n], a.isSync());
			}
		}
		s.close();
		assertEquals(count, n);
		assertEquals(bytes, total);
	}

	/** payload after version/flags of the n-th esds box of the file */
	private static byte[] esds(byte[] file, int n) {
		for (int i = 4; i + 4 <= file.length; i++) {
			if (file[i] == 'e' && file[i + 1] == 's' && file[i + 2] == 'd' && file[i + 3] == 's' && n-- == 0) {
				int size = ((file[i - 4] & 0xff) << 24) | ((file[i - 3] & 0xff) << 16) | ((file[i - 2] & 0xff) << 8) | (file[i - 1] & 0xff);
				return Arrays.copyOfRange(file, i + 8, i - 4 + size);
			}
		}
		return null;
	}

	@Test
	void boxRunningPastItsParentIsRejected(@TempDir Path dir) throws Exception {
		// udta is the last box of moov: make it 100 bytes longer than what is left
		byte[] file = Files.readAllBytes(av().toPath());
		int i = new String(file, "ISO-8859-1").lastIndexOf("udta") - 4;
		file[i + 3] += 100;
		Path damaged = dir.resolve("damaged.mp4");
		Files.write(damaged, file);
		assertThrows(BoxException.class, () -> new Mp4Reader(damaged.toString()));
	}
	@Test
	void trackReadToItsEndReadsAgainAfterReset() throws Exception {
		Mp4Reader r = new Mp4Reader(av().getPath());
		TrackSampleStream s = r.createTrackReader(2);
		s.mark(0);
		int n = 0;
		while (s.nextSample() != null)
			n++;
		assertEquals(45, n);
		s.reset();
		assertEquals(202, s.nextSample().length);
		s.close();
	}

	@Test
	void sampleReaderOfAParsedFileClosesItsFile() throws Exception {
		Mp4Reader r = new Mp4Reader(av().getPath(), false);
		long before = MediaPlayerTest.openHandles(av());
		SampleReader s = r.createSampleReader(1);
		assertEquals(1512, s.nextSample().getData().length);
		s.close();
		assertEquals(before, MediaPlayerTest.openHandles(av()));
	}

	@Test
	void readerGivenItsInputKeepsTheObjectDescriptor() throws Exception {
		byte[] iod = new Mp4Reader(av().getPath()).getMoovData();
		Mp4Reader r = new Mp4Reader(av().getPath(), true, false);
		try (DataInputStream in = new DataInputStream(new FileInputStream(av()))) {
			r.readFrom(in);
		}
		assertArrayEquals(iod, r.getMoovData());
	}

	/**
	 * grow.mov, ten MPEG-4 video frames tagged DIVX (no esds), every one a key frame and each one
	 * larger than the one before, was made with:
	 * ffmpeg -f lavfi -i testsrc=size=64x48:rate=10:duration=1
	 *   -vf "geq=lum='p(X,Y)+(random(1)-0.5)*N*20':cb=128:cr=128,setsar=0" -c:v mpeg4 -tag:v DIVX
	 *   -g 1 -qscale:v 8 -map_metadata -1 -fflags +bitexact -flags:v +bitexact -write_btrt 0
	 *   -f mov grow.mov
	 */
	@Test
	void divxTrackWithoutEsds() throws Exception {
		Mp4Reader r = new Mp4Reader(new File(Mp4ReaderTest.class.getResource("/media/grow.mov").toURI()).getPath());
		assertEquals("DIVX", r.getCodec(1));
		// ffprobe sizes 516 546 943 1210 1371 1542 1706 1800 1794 1863: the four largest
		// make 7163 bytes, scaled by 8 below 8000
		assertEquals(7163 * 8, r.getBitrate(1));

		// the first sample holds the headers and then the first VOP: stripping keeps the VOP on
		SampleReader s = r.createSampleReader(1);
		byte[] sample = s.nextSample().getData();
		s.close();
		int vop = new String(sample, "ISO-8859-1").indexOf("\0\0\1\u00b6");
		assertArrayEquals(Arrays.copyOfRange(sample, vop, 516), r.stripStartCodes(1, sample, 516));
		// the headers alone hold no VOP and stay as they are
		assertArrayEquals(sample, r.stripStartCodes(1, sample, vop));
	}
}
