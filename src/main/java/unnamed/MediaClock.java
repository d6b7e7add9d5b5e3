/*
 * Playback clock that maps wall time from Clock.now to media time through a ScaledValue whose
 * scale is the current rate. Rate changes, stops and steps are pushed to the registered listeners,
 * and ChannelState listeners are also told the new rate. syncTo fixes one base time shared by its
 * callers. reset and flush return the clock to time 0 with no listeners or timeline.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class MediaClock
{
    private ScaledValue clock;

    private long baseTime;

    private long firstTime;

    /**
     * Rate to resume at: stop publishes 0 without changing it, and applyRate publishes it again.
     */
    private double rate;

    private Vector listeners = new Vector();

    /**
     * Set once syncTo has fixed baseTime, and cleared by reset and flush.
     */
    private boolean hasSynced;

    private MediaTimeline source;

    public MediaClock()
    {
        this.clock = new ScaledValue();

        this.reset();
    }

    private final void wakeListeners()
    {
        Enumeration listenerEnum = this.listeners.elements();
        while (listenerEnum.hasMoreElements())
        {
            Object listener = listenerEnum.nextElement();
            // notifyAll needs the listener's monitor, so each listener is locked while it is
            // woken.
            synchronized (listener)
            {
                if (!(listener instanceof ChannelState)) continue;
                ((ChannelState)listener).notifyAll();
            }
        }
    }

    /**
     * One step of a stopped clock: it moves on by one frame of the render thread's default period
     * (33 ms) and wakes the channels, so a paused player shows its next frame. A running clock is
     * left alone.
     */
    public final void onTick()
    {
        if (this.clock.getScale() != 0.0D) return;
        this.clock.setAnchors(this.currentMillis(), this.getTime() + 33L);
        this.wakeListeners();
    }

    public final long getTime()
    {
        return (long)this.clock.map(this.currentMillis());
    }

    public final long getServerNtpTime()
    {
        if (this.source == null) return 0L;
        return this.source.getServerNtpTime();
    }

    public final double getRate()
    {
        return this.clock.getScale();
    }

    public final long getMediaTime()
    {
        if (this.source == null) return 0L;
        return this.source.getCurrentTime();
    }

    public final double getTargetRate()
    {
        return this.rate;
    }

    private final long currentMillis()
    {
        return Clock.now();
    }

    public final void stop()
    {
        this.publishRate(0.0D);
    }

    public final void stopAndNotify()
    {
        this.publishRate(0.0D);
        this.wakeListeners();
    }

    public final void setSource(MediaTimeline timeline)
    {
        this.source = timeline;
    }

    public final void addListener(Object listener)
    {
        this.listeners.addElement(listener);
    }

    public final void reset()
    {
        long now = this.currentMillis();

        // Anchors media time 0 at now, then maps from now at rate 1.
        this.clock.setAnchors(now, 0.0D);

        this.rate = 1.0D; this.clock.setMapping(now, this.rate);

        this.source = null;
        this.hasSynced = false;
        this.firstTime = 0L;

        this.listeners.removeAllElements();
    }

    public final void applyRate()
    {
        this.publishRate(this.rate);
    }

    public final void seek(long position)
    {
        // The clock is stopped first, so the new position holds until applyRate or setRate starts
        // it again.
        this.stop();

        this.clock.setAnchors(this.currentMillis(), position);
    }

    /**
     * Fixes the base time once; the first caller waits briefly for others, and a later, larger time is
     * capped at the first one. A forced call always replaces the base time.
     */
    public final synchronized long syncTo(long time, boolean force)
    {
        if ((!this.hasSynced) || (force))
        {
            // Only a positive, unforced time takes part in the first-caller wait. Example: a first
            // call with 5000 records firstTime and waits up to 1999 ms. A second call with 6000 is
            // capped to 5000, sets baseTime to 5000 and wakes the first, which then returns 5000.
            if ((!force) && (time > 0L))
                if (this.firstTime == 0L)
                {
                    this.firstTime = time;

                    try
                    {
                        wait(1999L);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
                else if (time > this.firstTime)
                {
                    time = this.firstTime;
                }
            // Checked again because another caller may have set hasSynced during the wait.
            if ((!this.hasSynced) || (force))
            {
                this.hasSynced = true;
                this.baseTime = time;
            }
            notifyAll();
        }
        return this.baseTime;
    }

    public final void setRate(double newRate)
    {
        this.rate = newRate;

        this.publishRate(newRate);
    }

    private final void publishRate(double newRate)
    {
        this.clock.setMapping(this.currentMillis(), newRate);

        Enumeration listenerEnum = this.listeners.elements();
        while (listenerEnum.hasMoreElements())
        {
            Object listener = listenerEnum.nextElement();
            synchronized (listener)
            {
                // Every listener is woken, but only ChannelState listeners receive rateChanged.
                listener.notifyAll();

                if (!(listener instanceof ChannelState)) continue;
                ((ChannelState)listener).rateChanged(newRate);
            }
        }
    }

    /**
     * Like reset, except that the target rate is kept instead of being set back to 1.
     */
    public final void flush()
    {
        long now = this.currentMillis();
        this.clock.setAnchors(now, 0.0D);
        this.clock.setMapping(this.currentMillis(), this.rate);
        this.source = null; this.hasSynced = false; this.firstTime = 0L;
        this.listeners.removeAllElements();
    }
}
