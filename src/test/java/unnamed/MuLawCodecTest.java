package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;

/** The 8 kHz mu-law output of the fallback audio driver. */
class MuLawCodecTest {

	@Test
	void encodesEverySampleAsG711() throws Exception {
		short[] pcm = new short[65536];
		byte[] little = new byte[pcm.length * 2];
		for (int i = 0; i < pcm.length; i++) {
			pcm[i] = (short) (i - 32768);
		}
		assertEquals(little.length, MuLawCodec.writeShortsAsBytes(pcm, little, pcm.length));

		byte[] ours = new byte[pcm.length];
		assertEquals(pcm.length, MuLawCodec.encodeMuLaw(pcm, pcm.length, ours, 0));

		// The JDK's own G.711 encoder as the reference, fed the same little-endian bytes.
		AudioFormat linear = new AudioFormat(8000, 16, 1, true, false);
		AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(little), linear, pcm.length);
		AudioInputStream ulaw = AudioSystem.getAudioInputStream(AudioFormat.Encoding.ULAW, in);
		byte[] reference = new byte[pcm.length];
		new DataInputStream(ulaw).readFully(reference);
		// Past G.711's clip level (32635) the JDK's encoder overflows; there both ends take the
		// loudest codes.
		int clip = 32768 - 32635;
		assertArrayEquals(java.util.Arrays.copyOfRange(reference, clip, pcm.length - clip),
				java.util.Arrays.copyOfRange(ours, clip, pcm.length - clip));
		assertEquals(0x00, ours[0] & 0xFF);
		assertEquals(0x80, ours[pcm.length - 1] & 0xFF);
	}

	@Test
	void downmixAveragesTheChannels() {
		short[] mono = new short[2];
		MuLawCodec.downmixStereo(new short[] {1000, 3000, -32768, -32768}, mono, 2);
		assertArrayEquals(new short[] {2000, -32768}, mono);
	}
}
