package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * Object descriptors and decoder configurations, read from the iods and esds of av.mp4, which was
 * made with:
 * ffmpeg -f lavfi -i testsrc=size=64x48:rate=10:duration=2
 *   -f lavfi -i sine=frequency=440:sample_rate=22050:duration=2 -vf setsar=0
 *   -c:v mpeg4 -b:v 40k -g 10 -c:a aac -b:a 24k -ac 1 -map_metadata -1 -fflags +bitexact
 *   -flags:v +bitexact -flags:a +bitexact -write_btrt 0 -skip_iods 0 av.mp4
 */
class DescriptorsTest {

	static Mp4Reader open() throws Exception {
		return new Mp4Reader(new File(DescriptorsTest.class.getResource("/media/av.mp4").toURI()).getPath());
	}

	static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) values[i];
		}
		return b;
	}

	@Test
	void iodAndEsDescriptorsAreWrittenBackAsRead() throws Exception {
		Mp4Reader r = open();
		byte[] iods = r.getMetaData();
		InitialObjectDescriptor iod = new InitialObjectDescriptor(iods, iods.length);
		assertEquals(0, iod.size());
		assertArrayEquals(iods, iod.toByteArray());
		for (int track = 1; track <= 2; track++) {
			byte[] esd = r.getSampleEntryBytes(track, 0);
			EsDescriptor es = new EsDescriptor(track, esd, esd.length);
			assertEquals(track, es.getStreamId());
			assertArrayEquals(esd, es.toByteArray());
		}

		// an MP4 IOD that names its streams by ES_ID_Inc, resolved as Mp4Reader.parseBoxTree does
		byte[] inc = bytes(0x10, 0x13, 0x00, 0x4F, 0xFF, 0xFF, 0xFE, 0xFE, 0xFF,
				0x0E, 0x04, 0, 0, 0, 1, 0x0E, 0x04, 0, 0, 0, 2);
		iod = new InitialObjectDescriptor(inc);
		assertEquals(2, iod.size());
		for (int i = 0; i < 2; i++) {
			EsIdIncDescriptor ref = (EsIdIncDescriptor) iod.getEntry(i);
			iod.setEntry(i, r.readSampleBox(ref.getTrackId()));
		}
		InitialObjectDescriptor resolved = new InitialObjectDescriptor(iod.toByteArray());
		assertEquals(0x20, resolved.getEntry(0).getMediaType());
		assertEquals(5, resolved.getEntry(1).getCodecClass());
		assertArrayEquals(r.getSampleEntryBytes(2, 0), resolved.getEntry(1).toByteArray());
	}

	@Test
	void audioSpecificConfigAndVideoObjectLayerAreRead() throws Exception {
		Mp4Reader r = open();
		DecoderConfigDescriptor audio = r.getEsDescriptor(2).getDescriptor();
		AudioConfig asc = (AudioConfig) audio.getDecoder();
		assertEquals(2, asc.getProfile());
		assertEquals(22050, asc.getSamplingFrequency());
		assertEquals(1, asc.getChannelCount());
		// 0x1388, then the SBR sync extension with sbrPresentFlag 0
		assertArrayEquals(bytes(0x13, 0x88, 0x56, 0xE5, 0x00), asc.getConfig());

		VisualConfig video = (VisualConfig) r.getEsDescriptor(1).getDescriptor().getDecoder();
		assertEquals(1, video.getVisualObject().getFormat());
		OptionalVideoObjectLayer layer = video.getVisualObject().getVideoObject().getVideoObjectLayer();
		assertFalse(layer.isAbsent());
		assertEquals(64, layer.getLayer().getDimension().width);
		assertEquals(48, layer.getLayer().getDimension().height);
		assertEquals(10, layer.getLayer().getTimeResolution());

		// a channel configuration 0 is laid out by its program: front C, L+R, back L+R and an LFE
		BitStream pce = new BitStream(16);
		int[][] fields = { { 1, 4 }, { 1, 2 }, { 3, 4 }, { 2, 4 }, { 0, 4 }, { 1, 4 }, { 1, 2 }, { 0, 3 },
				{ 0, 4 }, { 0, 3 }, { 0x00, 5 }, { 0x10, 5 }, { 0x11, 5 }, { 0, 4 } };
		for (int[] f : fields) {
			pce.writeBits(f[0], f[1]);
		}
		pce.reset();
		pce.writeBits(0, 8);
		ProgramConfig program = new ProgramConfig();
		program.parse(new BitStream(pce.getBuffer()));
		AacChannelConfig layout = new AacChannelConfig(0);
		layout.configure(program);
		byte[] config = new AudioConfig(2, 48000, 0, layout).getConfig();
		AudioConfig back = new AudioConfig();
		back.parse(new BitStream(config));
		assertEquals(6, back.getChannelCount());
		assertEquals(48000, back.getSamplingFrequency());
		assertArrayEquals(config, back.getConfig());
	}

	@Test
	void objectDescriptorCommandsAndContentDescriptorsAreWrittenBackAsRead() throws Exception {
		byte[] au = bytes(
				// ObjectDescriptorUpdate { MP4_OD 1 { ES_ID_Ref 1, Rating { 7, 3, AB CD } } }
				0x01, 0x12, 0x11, 0x10, 0x00, 0x5F, 0x0F, 0x02, 0x00, 0x01,
				0x42, 0x08, 0, 0, 0, 7, 0, 3, 0xAB, 0xCD,
				// ES_DescriptorUpdate { OD 1, ES_ID_Ref 2 right after the 10-bit ID }, padded
				0x03, 0x06, 0x00, 0x43, 0xC0, 0x80, 0x00, 0x80,
				// ObjectDescriptorRemove { 1 }
				0x02, 0x02, 0x00, 0x40);
		OdAccessUnit commands = new OdAccessUnit(au, au.length);
		assertEquals(3, commands.getCommandCount());
		assertArrayEquals(au, commands.getBytes());
		ObjectDescriptor od = ((ObjectDescriptorUpdate) commands.getCommand(0)).getEntry(0);
		assertEquals(1, od.getId());
		assertEquals(1, ((EsIdRefDescriptor) od.getItemIdHolder(0)).getItemId());
		EsDescriptorUpdate update = (EsDescriptorUpdate) commands.getCommand(1);
		assertEquals(2, ((EsIdRefDescriptor) update.getItemId(0)).getId());

		// the references replaced by the streams' ES descriptors, as OdSampleReader does
		Mp4Reader r = open();
		od.setItem(0, r.readSampleBox(1));
		update.setChannel(0, r.readSampleBox(2));
		byte[] resolved = commands.getBytes();
		commands = new OdAccessUnit(resolved, resolved.length);
		assertEquals(0x20, ((ObjectDescriptorUpdate) commands.getCommand(0)).getEntry(0).getElement(0).getMediaType());
		assertEquals(0x40, ((EsDescriptor) ((EsDescriptorUpdate) commands.getCommand(1)).getItemId(0)).getMediaType());
		assertArrayEquals(resolved, commands.getBytes());
	}

	@Test
	void truncatedDescriptorRaisesDescriptorException() throws Exception {
		byte[] esd = open().getSampleEntryBytes(2, 0);
		assertThrows(DescriptorException.class, () -> new EsDescriptor(2, esd, esd.length - 3));
		// profile levels that run past the descriptor's size
		assertThrows(DescriptorException.class, () -> new InitialObjectDescriptor(bytes(0x10, 0x05, 0x00, 0x4F, 0xFF, 0xFF, 0xFE, 0xFE, 0xFF)));
	}

}
