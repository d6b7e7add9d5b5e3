package unnamed;

/**
 * Session that forwards its calls to a SessionDriver.
 * Loaded by name from EngineLoader.
 */
public final class AudioSession extends SessionBase {

    // Fields------------------------------------------------------------------------      
    
    /** The audio output driver. */
    private AudioOutput audioOutput;
    
    /** The session driver associated with this bridge. */
    private SessionDriver driver;

    // Methods-----------------------------------------------------------------------
    
    public final void onOpen() {
    }

    public final void onClose() {
    }
    
    public final void setPaused(boolean paused) {
        driver.setPaused(paused);
    }
    
    public final void start() {
        driver.start();
    }
    
    public final void stop() {
        driver.stop();
    }
    
    public final void close() {
        driver.close();
    }
    
    public final void flush() {
        driver.flush();
    }
    
    /**
     * Every other method forwards to this driver, so it must be set before any of them is called.
     */
    public final void setDriver(SessionDriver driver) {
        this.driver = driver;
    }

    public final void resume() {
        driver.resume();
    }

    /**
     * The driver must already be set, or this throws NullPointerException.
     */
    public final void setAudioOutput(AudioOutput audioOutput) {
        this.audioOutput = audioOutput;
        this.driver.setAudioOutput(audioOutput);
    }

    /**
     * The cast is unchecked. Passing an output that is not an AudioOutput throws
     * ClassCastException.
     */
    public final void configure(Object arg, Object output) {
        setAudioOutput((AudioOutput) output);
    }
}
