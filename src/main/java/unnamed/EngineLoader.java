/*
 * Picks an audio session driver class once, from the static initializer. JavaSoundDriver is
 * preferred when JavaSound is available, with SunAudioDriver as the alternative. Each candidate is
 * probed by instantiating it, storing its isRunning result and closing it. createEngine builds an
 * AudioSession and a stream engine for a media type, then wires the driver, monitor and callback.
 * It registers the session with the audio controller and the registry before initializing the
 * engine, and undoes those registrations if any step throws. Every failure path returns null.
 */
package unnamed;

import java.io.IOException;

import player.PlayerStreamMonitoring;

public class EngineLoader {

    // Fields------------------------------------------------------------------------  
    
    /** Class of the session driver. */
    private static Class driverClass;
    
    /** Value reported by the session driver when it was probed. */
    private static boolean engineAvailable;
    
    /** Flag indicating if the engine have been initialized. */
    private static boolean initialized = false;
    
    /** Class of the fallback session driver. */
    private static Class fallbackDriverClass;
    
    // Methods-----------------------------------------------------------------------
    
     /**
     * Returns the value reported by the session driver when it was probed.
     *
     * @return true, if the engine is available
     */
    public static boolean isEngineAvailable() {
        return engineAvailable;
    }

    /**
     * Returns null if AudioSession cannot be loaded or instantiated, if init found no driver
     * class, or if the media type maps to no engine class.
     */
    public static StreamEngine createEngine(int mediaType,
            ObjectDescriptor entry, DmifClient client,
            MediaTimeline clock,
            EngineRegistry registry,
            AudioController audio,
            DecoderSpecificInfo config) throws IOException {
        AudioSession bridge = null;
        StreamEngine engine = null;
        SessionDriver driver;
        Class sessionClass = null;

        try {
            sessionClass = Class.forName("unnamed.AudioSession");
        } catch (Exception ex) {
        }

        if (sessionClass != null) {
            try {
                bridge = (AudioSession) sessionClass.newInstance();
            } catch (Exception ex) {
                bridge = null;
            }
        }

        if (bridge == null) {
            return null;
        }

        if (driverClass == null) {
            return null;
        }

        Class engineClass = null;

        try {
            // 102, 103 and 104 map to the AAC engine, and 105 and 107 to the MP3 engine. Any other
            // type, or a load failure, leaves engineClass null. For example, type 64 with profile
            // 2 gives AAC, while profile 5 gives null.
            switch (mediaType) {
            case 102:
            case 103:
            case 104:
                engineClass = Class.forName("unnamed.AacStreamEngine");
                break;
            case 105:
            case 107:
                engineClass = Class.forName("unnamed.Mp3StreamEngine");
                break;
            // Type 64 needs a config with profile 1, 2 or 3. A config that is not an AudioConfig
            // throws, which is caught below as a null class.
            case 64:
                // A null config leaves type 64 without an engine class.
                if (config != null) {
                    switch (((AudioConfig) config).getProfile()) {
                    case 1:
                    case 2:
                    case 3:
                        engineClass = Class.forName("unnamed.AacStreamEngine");
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            engineClass = null;
        }

        if (engineClass == null) {
            return null;
        }

        driver = null;

        try {
            engine = (StreamEngine) engineClass.newInstance();
            driver = (SessionDriver) driverClass.newInstance();

            // A monitor is built only when the controller supplies stream monitoring, using the
            // entry id and the descriptor of its first element. Otherwise the driver gets null.
            PlayerStreamMonitoring pdm = audio.getStreamMonitoring();
            StreamMonitor monitor = null;

            if (pdm != null) {
                monitor = new StreamMonitor(
                        entry.getId(), 
                        entry.getElement(0).getDescriptor(),
                        pdm);
            }

            driver.setMonitor(monitor);
            // The bridge forwards every call to its driver, so the driver is attached before the
            // session is registered anywhere. Registration comes before engine.init so that a
            // failing init is rolled back by the catch.
            bridge.setDriver(driver);
            driver.setCallback(audio);
            audio.addSession(bridge);
            registry.register(entry.getId(), bridge);
            engine.init(entry, client, clock, bridge);
            return engine;
        } catch (Throwable t) {

            // The rollback runs even when the failure happened before the session was added or
            // registered, for example when an engine or driver instantiation failed.
            if (driver != null) {
                driver.close();
            }

            audio.removeSession(bridge);
            registry.unregister(entry.getId());
        }
        return null;
    }

    /**
     * Instantiates the fallback driver, gives it a discarding output and closes it. Failures are
     * ignored and no result is kept.
     */
    private static void initTestEngine() {

        try {
            if (fallbackDriverClass != null) {
                SessionDriver driver = (SessionDriver) fallbackDriverClass
                        .newInstance();
                driver.setAudioOutput(new NullAudioOutput());
                driver.close();
            }
        } catch (Throwable t) {
        }
    }

    public static void init() {

        if (initialized) {
            return;
        }

        // The flag is set before any probing, so init runs at most once, even if a step fails.
        initialized = true;

        try {
            AacRenderer.init();
        } catch (Throwable t) {
        }

        try {
            Mp3Renderer.init();
        } catch (Throwable t) {
        }

        // Tried only when JavaSound is available. On success the class is also kept as the
        // fallback driver.
        if (driverClass == null && Environment.isJavaSoundAvailable()) {
            try {
                // driverClass is assigned before instantiation, so if newInstance or the probe
                // throws, the class stays chosen, SunAudioDriver is skipped and engineAvailable
                // keeps its last value.
                driverClass = Class.forName("unnamed.JavaSoundDriver");
                SessionDriver driver = (SessionDriver) driverClass.newInstance();
                driver.setMonitor(null);
                engineAvailable = driver.isRunning();
                driver.close();

                fallbackDriverClass = driverClass;
            } catch (Exception ex) {
            }
        }

        // Reached as the only probe when JavaSound is unavailable, or when JavaSoundDriver could
        // not be loaded.
        if (driverClass == null) {
            try {
                driverClass = Class.forName("unnamed.SunAudioDriver");
                SessionDriver driver = (SessionDriver) driverClass.newInstance();
                driver.setMonitor(null);
                engineAvailable = driver.isRunning();
                driver.close();
            } catch (Exception ex) {
            }
        }

        initTestEngine();
    }

    // Interface detection implementation.
    static {
        // Runs init as soon as the class is initialized, so isEngineAvailable and createEngine see
        // the probed driver.
        init();
    }

    /**
     * Output that discards audio. Its format is fixed at 44100 with both flags true, and it
     * reports a buffer size of 100.
     */
    static class NullAudioOutput implements AudioOutput {

        public NullAudioOutput() {
        }

        public final int getBufferSize() {
            return 100;
        }

        public final AudioFormat getFormat() {
            return new AudioFormat(44100, true, true);
        }

        public final void setPosition(long sourceTime) {
        }

        public final void setPaused(boolean paused) {
        }

        public final void setSource(String source) {
        }

        public final int write(short[] samples, int offset, int length) throws IOException {
            // Reports every requested sample as written without storing any.
            return length;
        }

        public final void setLatency(long latency) {
        }
    }

}
