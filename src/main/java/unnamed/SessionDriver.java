package unnamed;

/**
 * Driver behind an AudioSession. EngineLoader creates it by reflection and probes it through
 * isRunning().
 */
public interface SessionDriver {

    // Methods-----------------------------------------------------------------------

    public abstract void start();
    public abstract void stop();
    public abstract void flush();
    public abstract void close();
    public abstract void resume();
    public abstract void setCallback(SessionCallback callback);
    public abstract void setAudioOutput(AudioOutput audioOutput);
    public abstract void setPaused(boolean paused);
    /**
     * EngineLoader.init() stores this result as the engine-available flag.
     */
    public abstract boolean isRunning();
    public abstract void setMonitor(StreamMonitor monitor);
}
