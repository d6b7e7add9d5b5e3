package unnamed;

/**
 * An audio session as the engines see it: the sink its renderer hands itself to, which passes the
 * renderer on as the AudioOutput (the renderer's configure(arg, this) reaches onAudioOutput), and
 * the calls through which the AudioController drives it.
 */
public abstract class SessionBase implements VideoSink {

    public abstract void onOpen();

    public abstract void onClose();

    public abstract void setPaused(boolean paused);

    public abstract void start();

    public abstract void stop();

    public abstract void close();

    public abstract void flush();

    public abstract void resume();

    public abstract void setAudioOutput(AudioOutput audioOutput);

    public abstract void onAudioOutput(Object source, Object output);

    public void configure(Object arg, Object source) {
        onAudioOutput(arg, source);
    }
}
