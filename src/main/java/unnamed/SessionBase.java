package unnamed;

/**
 * An audio session as the engines see it: the sink its renderer hands itself to, which passes the
 * renderer on as the AudioOutput (through the renderer's configure(arg, this)), and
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
}
