package unnamed;

import java.util.Vector;

import player.PlayerStreamMonitoring;

/**
 * The player's audio part: volume, mute, the stream monitoring slot and the audio sessions, which
 * follow the player's state (0 closed, 1 stopped, 2 playing, 3 paused).
 */
public class AudioController implements SessionCallback {

    private float volume = 1.0f;
    private boolean muted;
    private int state;
    private PlayerStreamMonitoring monitoring;
    private final Vector sessions = new Vector();

    /** The volume is a software gain, so it can always be set. */
    public boolean isVolumeAdjustable() {
        return true;
    }

    public synchronized float getVolume() {
        return volume;
    }

    public synchronized void setVolume(float volume) {
        this.volume = volume;
    }

    public synchronized boolean isMuted() {
        return muted;
    }

    public synchronized void setMuted(boolean muted) {
        this.muted = muted;
    }

    public synchronized PlayerStreamMonitoring getStreamMonitoring() {
        return monitoring;
    }

    /** One slot: the last monitor registered receives the streams created after it. */
    public synchronized void setStreamMonitoring(PlayerStreamMonitoring monitoring) {
        this.monitoring = monitoring;
    }

    public synchronized void setState(int state) {
        this.state = state;
        for (int i = sessions.size() - 1; i >= 0; i--) {
            apply((AudioSession) sessions.elementAt(i));
        }
    }

    /**
     * A session joins playing or paused at once; it may arrive after playing has started. Before
     * that it waits for the playing state.
     */
    public synchronized void addSession(AudioSession session) {
        sessions.addElement(session);
        if (state >= 2) {
            apply(session);
        }
    }

    public synchronized void removeSession(AudioSession session) {
        sessions.removeElement(session);
    }

    /*
     * AudioSession forwards setPaused and close to its driver; the driver's close
     * releases the device.
     */
    private void apply(AudioSession session) {
        switch (state) {
        case 2:
            session.setPaused(false);
            session.start();
            break;
        case 3:
            session.setPaused(true);
            break;
        default:
            session.stop();
            session.close();
            sessions.removeElement(session);
        }
    }
}
