package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import player.PlayerStreamMonitoring;

/**
 * The audio path from a session to the sound device: AudioController drives an AudioSession session whose
 * driver pulls PCM from the renderer (here a sine) and writes it to the device. The device is the
 * ALSA stand-in (stubs/alsa), which writes what it plays to PLAYER_PCM_FILE.
 */
class AudioOutputTest {

	/**
	 * 440 Hz at 16000 of amplitude, 44.1 kHz stereo, for the given number of frames. Like a
	 * renderer that decodes as the stream arrives, it has no more than real time allows.
	 */
	static class Sine implements AudioOutput {
		final int frames;
		int pulled;
		long begin;
		volatile boolean ended;

		Sine(int frames) {
			this.frames = frames;
		}

		static short at(int frame) {
			return (short) Math.round(16000 * Math.sin(2 * Math.PI * 440 * frame / 44100.0));
		}

		public int getBufferSize() {
			return 2048;
		}

		public AudioFormat getFormat() {
			return new AudioFormat(44100, true, true);
		}

		public void setPosition(long sourceTime) {
		}

		public void setPaused(boolean paused) {
		}

		public void setSource(String source) {
		}

		public synchronized int write(short[] samples, int offset, int length) {
			if (pulled == frames) {
				ended = true;
				return -1;
			}
			if (begin == 0) {
				begin = System.currentTimeMillis();
			}
			long due = (System.currentTimeMillis() - begin) * 441 / 10 + 2048;
			int n = (int) Math.min(Math.min(length / 2, frames - pulled), due - pulled);
			for (int i = 0; i < n; i++) {
				samples[offset + 2 * i] = samples[offset + 2 * i + 1] = at(pulled + i);
			}
			pulled += n;
			return n * 2;
		}

		public void setLatency(long latency) {
		}
	}

	/** Wires a session as EngineLoader does, starts playing and waits for the sine to end. */
	static void play(AudioController audio, Sine sine, SessionDriver driver, long pauseAt) throws Exception {
		AudioSession session = new AudioSession();
		session.setDriver(driver);
		driver.setCallback(audio);
		audio.addSession(session);
		// The renderer introduces itself to its sink as the audio session's output.
		session.setListener(null, sine);
		audio.setState(2);
		if (pauseAt > 0) {
			Thread.sleep(pauseAt);
			audio.setState(3);
			Thread.sleep(100);
			int atPause = sine.pulled;
			Thread.sleep(300);
			assertEquals(atPause, sine.pulled);
			assertTrue(atPause < sine.frames);
			audio.setState(2);
		}
		for (int i = 0; i < 200 && !sine.ended; i++) {
			Thread.sleep(20);
		}
		assertTrue(sine.ended);
		audio.setState(1);
	}

	/** Plays the sine on the JavaSound driver; returns the device's PCM. */
	static short[] play(AudioController audio, Sine sine) throws Exception {
		play(audio, sine, new JavaSoundDriver(), 0);
		byte[] bytes = Files.readAllBytes(Paths.get(System.getenv("PLAYER_PCM_FILE")));
		short[] pcm = new short[bytes.length / 2];
		ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
		return pcm;
	}

	static int peak(short[] pcm) {
		int peak = 0;
		for (short s : pcm) {
			peak = Math.max(peak, Math.abs(s));
		}
		return peak;
	}

	@Test
	void volumeAndMuteReachTheDevice() throws Exception {
		AudioController audio = new AudioController();
		short[] full = play(audio, new Sine(4410));
		assertEquals(4410 * 2, full.length);
		assertEquals(Sine.at(100), full[200]);

		audio.setVolume(0.5f);
		short[] half = play(audio, new Sine(4410));
		assertEquals(8000, peak(half), 5);

		audio.setMuted(true);
		assertEquals(0, peak(play(audio, new Sine(4410))));
	}

	@Test
	void monitoringGetsTheStreamAndPauseStopsTheFlow() throws Exception {
		AudioController audio = new AudioController();
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		audio.setStreamMonitoring(new PlayerStreamMonitoring() {
			public void streamStarted(int streamId, int objectType, int sampleRate, int channels) {
				assertEquals(44100, sampleRate);
				assertEquals(2, channels);
			}

			public void streamData(int streamId, short[] samples, int offset, int length) {
				for (int i = 0; i < length; i += 2) {
					seen.write(samples[offset + i] == Sine.at(seen.size()) ? 1 : 0);
				}
			}
		});
		audio.setMuted(true);
		Sine sine = new Sine(44100);
		JavaSoundDriver driver = new JavaSoundDriver();
		driver.setMonitor(new StreamMonitor(7, null, audio.getStreamMonitoring()));
		play(audio, sine, driver, 200);
		assertEquals(44100, seen.size());
		for (byte b : seen.toByteArray()) {
			assertEquals(1, b);
		}
	}

	@Test
	void fallbackDriverPlaysMuLawAt8kHz() throws Exception {
		Path file = Paths.get(System.getProperty("player.ulaw.file"));
		Files.deleteIfExists(file);
		AudioController audio = new AudioController();
		Sine sine = new Sine(44100 / 4);
		SunAudioDriver driver = new SunAudioDriver();
		assertTrue(driver.isRunning());
		play(audio, sine, driver, 0);
		// A quarter of a second at 8000 bytes a second.
		assertEquals(2000, Files.size(file), 2);
	}
}
