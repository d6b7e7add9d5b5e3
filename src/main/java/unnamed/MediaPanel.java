/*
 * Plays a media stream opened from a URL inside a Swing panel and reports progress to registered
 * PlayerListener objects. Its state runs 0 (closed), 1 (stopped), 2 (playing) and 3 (paused).
 * Opening moves 0 to 1, start builds a timeline, frame scheduler and playback engine over the
 * stream and moves to 2, pause and resume switch between 2 and 3, stop tears playback down to 1,
 * and close releases the stream back to 0. Most methods hold the panel's monitor, including every
 * fire method, which calls the listeners while holding it. A PositionPoller thread started at open
 * pushes time, frame rate and server time changes, and an optional poll thread watches for end of
 * media.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

import player.PlayerControl;
import player.PlayerListener;
import player.PlayerScreenCapture;
import player.PlayerStreamMonitoring;

public class MediaPanel extends JPanel implements PlayerControl, SyncSink, ControlHost, StateHost, Runnable, ComponentListener
{

    /**
     * Each registered listener appears once, because addListener skips null and any listener
     * already present; the fire methods walk it in registration order.
     */
    public final Vector listeners = new Vector();
    /**
     * Holds 0 closed, 1 stopped, 2 playing or 3 paused, the codes getStateName turns into names.
     * It changes only through setState, which also passes it to the audio controller and the
     * listeners.
     */
    private int state;
    /**
     * Starts empty. openInternal compares it by reference, so an equal but distinct string still
     * counts as a new URL and fires urlChanged.
     */
    private String url = "";
    private StreamFactory loader;
    private MediaClock clock;
    private MediaPlayerControls renderer;
    private AudioController audio;
    private DmifClient stream;
    private InitialObjectDescriptor iod;
    private MediaTimeline timeline;
    private FrameScheduler scheduler;
    private PlaybackEngine playback;
    /**
     * A value of -1 in both scene fields means no scene size is known yet. openInternal and close
     * reset them, and updatePreferredSize sets them.
     */
    private int sceneWidth = -1;
    private int sceneHeight = -1;
    /**
     * When true, updatePreferredSize adopts each nonnegative scene size as the preferred size and
     * lays the parent out again.
     */
    private boolean autoSize = true;
    private boolean metricsEnabled = true;
    /**
     * A preferredWidth of 0 makes getPreferredSize fall back to the superclass. setSize and
     * updatePreferredSize set these fields.
     */
    private int preferredWidth;
    private int preferredHeight;
    /**
     * Points at the current end-of-media thread or is null. run keeps looping only while this
     * still points at the running thread, so clearing or replacing it retires the old thread.
     */
    private Thread pollThread;
    /**
     * stopPollThread sets this, and startPollThread clears it before a new thread starts. It is
     * volatile so the poll thread sees the change without the lock.
     */
    private volatile boolean stopRequested;
    /**
     * 0 means no action at end of media, 1 stops, and 2 stops then starts again. It is volatile
     * because the poll thread reads it.
     */
    private volatile int endAction = 0;
    /**
     * This is true only while stop tears down. The unsynchronized pollOnce, setSceneSize and
     * setMetrics check it so they skip their work instead of blocking on the lock that stop holds.
     */
    private volatile boolean stopping;
    private long pendingTime;
    /**
     * openInternal creates this and starts its thread, and close asks it to end.
     */
    private PositionPoller ticker;
    /**
     * openInternal passes this to the stream's setBandwidthLimit only when it is positive.
     */
    private long startTime;
    /**
     * This is loaded reflectively in the static block and stays null if loading fails, and then
     * init builds the renderer as not Swing compatible.
     */
    private static Class swingComponentClass;
    /**
     * This is a percentage from 0 to 100 that start uses to scale the timeline's maximum delay.
     */
    private int bufferingLevel = 100;
    /**
     * This is the boxed hashCode of the panel, which init sets once and start hands to each new
     * PlaybackEngine.
     */
    private Integer playerId;

    /**
     * Each setup step has its own try, so a failure in one is swallowed, the later steps still run
     * and the class still loads.
     */
    static
    {
        try
        {
            EngineLoader.init();
        }
        catch(Throwable e) { }
        try
        {
            HandlerFactory.initialize();
        }
        catch(Throwable e) { }
        try
        {
            GlobalConfig.apply(GlobalConfig.getDefault());
        }
        catch(Throwable e) { }
        try
        {
            swingComponentClass = Class.forName("javax.swing.JComponent");
        }
        catch(Throwable t) { }
    }

    /**
     * The panel is built with a DmifServiceOpener as the source of its streams.
     */
    public MediaPanel()
    {
        init(new DmifServiceOpener());
    }

    /**
     * The static notify hooks let the poller, the navigator and other callers raise listener
     * events. Each one only forwards to the matching private fire method.
     */
    public static void notifyTime(MediaPanel panel, long time)
    {
        panel.firePlayerTime(time);
    }

    public static void notifyActualFps(MediaPanel panel, float f)
    {
        panel.fireActualFps(f);
    }

    public static void notifyNtpOrigin(MediaPanel panel, long lTime)
    {
        panel.fireNtpOrigin(lTime);
    }

    public static void notifyAnchor(MediaPanel panel, String anchor)
    {
        panel.fireAnchor(anchor);
    }

    /**
     * Like the other fire methods, this calls each listener on the caller's thread while holding
     * the panel lock.
     */
    private final synchronized void fireActualFps(float f)
    {
        for(Enumeration e = listeners.elements(); e.hasMoreElements();)
            ((PlayerListener)e.nextElement()).actualFPS(f);

    }

    public final synchronized void addListener(PlayerListener l)
    {
        if(l != null && !listeners.contains(l))
            listeners.addElement(l);
    }

    public final void handleLink(LinkRequest request)
    {
        LinkTarget target = request.getTarget();
        if(!target.isInternal())
        {
            // web pages go to the listeners as anchors, anything else is played here
            boolean direct = false;
            String url = target.getUrl();
            if(url != null)
            {
                String urlLc = url.toLowerCase();
                if((urlLc.startsWith("http://") || urlLc.startsWith("https://")) && (urlLc.endsWith(".htm") || urlLc.endsWith(".html") || urlLc.endsWith(".asp") || urlLc.endsWith(".jsp") || urlLc.lastIndexOf(".") <= url.lastIndexOf("/")))
                    direct = true;
                new AnchorNavigator(target.getUrl(), direct);
            }
        }
    }

    /**
     * This is false with no open stream, and otherwise it follows the stream's started flag. pause
     * and step require it.
     */
    public final synchronized boolean canPause()
    {
        if(stream == null)
            return false;
        else
            return stream.isStarted();
    }

    /**
     * seek requires this, so seeking is allowed only when an open stream reports itself paused.
     */
    public final synchronized boolean canSeek()
    {
        if(stream == null)
            return false;
        else
            return stream.isPaused();
    }

    public final synchronized boolean canSetVolume()
    {
        return audio.isVolumeAdjustable();
    }

    private final synchronized void fireState(int state)
    {
        for(Enumeration e = listeners.elements(); e.hasMoreElements();)
            ((PlayerListener)e.nextElement()).changedState(state);

    }

    /**
     * Closing an already closed panel does nothing. From playing or paused it stops first, then
     * closes the stream and asks the PositionPoller to end. It clears the clock, the frozen time
     * and the scene size before returning to state 0.
     */
    public final synchronized void close() throws IOException
    {
        if(state == 0)
            return;
        if(state == 2 || state == 3)
            stop();
        iod = null;
        stream.close();
        stream = null;
        if(ticker != null)
            ticker.stopRunning();
        renderer.stop();
        clock.reset();
        try
        {
            // This waits at most 119 ms for the poller. The reference is dropped below whether or
            // not the thread has ended.
            ticker.join(119L);
        }
        catch(InterruptedException ex) { }
        ticker = null;
        pendingTime = 0L;
        sceneWidth = sceneHeight = -1;
        setState(0);
        System.gc();
    }

    public final synchronized void componentHidden(ComponentEvent event)
    {
    }

    public final synchronized void componentMoved(ComponentEvent event)
    {
    }

    /**
     * Only resizing reports anything to the listeners, and the other component events are empty.
     */
    public final synchronized void componentResized(ComponentEvent event)
    {
        Dimension dimension = getSize();
        firePlayerSize(dimension.width, dimension.height);
    }

    public final synchronized void componentShown(ComponentEvent event)
    {
    }

    private final synchronized void fireFps(float f)
    {
        for(Enumeration e = listeners.elements(); e.hasMoreElements();)
            ((PlayerListener)e.nextElement()).fpsChanged(f);

    }

    public final synchronized float getActualFPS()
    {
        return renderer.getActualFps();
    }

    public final synchronized boolean getAutoSize()
    {
        return autoSize;
    }

    public final synchronized int getBufferingLevel()
    {
        return bufferingLevel;
    }

    /**
     * This returns 0 when no stream is open.
     */
    public final synchronized long getDuration()
    {
        if(stream == null)
            return 0L;
        else
            return stream.getDuration();
    }

    /**
     * This returns 0 while closed, and otherwise the renderer's set rate, not the measured one
     * that getActualFPS gives.
     */
    public final synchronized float getFPS()
    {
        if(state == 0)
            return 0.0F;
        else
            return renderer.getFps();
    }

    public final boolean getMetrics()
    {
        return metricsEnabled;
    }

    public final synchronized boolean getMirroringX()
    {
        return renderer.getMirroringX();
    }

    public final synchronized boolean getMirroringY()
    {
        return renderer.getMirroringY();
    }

    public final synchronized boolean getMute()
    {
        return audio.isMuted();
    }

    /**
     * This returns the clock's server NTP time. The PositionPoller reports it as the NTP origin
     * whenever it is nonzero and has changed.
     */
    public final synchronized long getBufferedTime()
    {
        return clock.getServerNtpTime();
    }

    public final synchronized int getPlayerEndAction()
    {
        return endAction;
    }

    /**
     * This returns -1 by -1 until a scene size has been reported through setSceneSize.
     */
    public final synchronized Dimension getPreferredSceneSize()
    {
        return new Dimension(sceneWidth, sceneHeight);
    }

    /**
     * A size set by setSize or by auto sizing takes priority over the layout's own preferred size.
     */
    public final synchronized Dimension getPreferredSize()
    {
        if(preferredWidth != 0)
            return new Dimension(preferredWidth, preferredHeight);
        else
            return super.getPreferredSize();
    }

    public final synchronized int getRTSPMode()
    {
        return DmifClient.getMode();
    }

    public final synchronized long getRTSPPacketOutOfOrderDelay()
    {
        return DmifClient.getMaxBandwidth();
    }

    /**
     * The panel itself is the renderer component, since init places the renderer's video component
     * in its centre.
     */
    public final Component getRendererComponent()
    {
        return this;
    }

    public final synchronized boolean getScaling()
    {
        return renderer.getScaling();
    }

    /**
     * This returns null when the renderer has no snapshot to offer.
     */
    public final PlayerScreenCapture getScreenCapture()
    {
        ScreenGrabber screengrabber = null;
        BufferSource mediainfo = renderer.getSnapshot();
        if(mediainfo != null)
            screengrabber = new ScreenGrabber(mediainfo);
        return screengrabber;
    }

    public final String[] getScreenCaptureFormats()
    {
        return ScreenGrabber.getFormats();
    }

    public final synchronized Dimension getSize()
    {
        return super.getSize();
    }

    public final synchronized double getSpeed()
    {
        return clock.getTargetRate();
    }

    public final synchronized boolean getSpeedScaling()
    {
        return renderer.getSpeedScaling();
    }

    public final synchronized int getState()
    {
        return state;
    }

    /**
     * Any value other than 1, 2 or 3, including 0, reads as "Closed".
     */
    public final synchronized String getStateName()
    {
        switch(state)
        {
            default:
                return "Closed";

            case 1:
                return "Stopped";

            case 2:
                return "Playing";

            case 3:
                return "Paused";
        }
    }

    public final synchronized long getTime()
    {
        // A nonzero pendingTime is the position frozen by stop or by end of media. 0 means the live
        // clock is read.
        if(pendingTime != 0L)
            return pendingTime;
        else
            return clock.getMediaTime();
    }

    public final synchronized double getVolume()
    {
        return audio.getVolume();
    }

    /**
     * This is used by AnchorNavigator. Open failures are swallowed, and the stream is opened with
     * mode 1, where open uses 0.
     */
    public final synchronized void openAndStart(String url)
    {
        try
        {
            // stopUrl brings any open stream back to state 0, so the state check in openInternal
            // passes.
            stopUrl();
            openInternal(url, 1);
            start();
        }
        catch(IOException ex) { }
    }

    /**
     * This returns true while the position is past the end, which makes run check again without
     * sleeping. After a stop the state is 1, so the next check returns false.
     */
    private final synchronized boolean checkEndOfMedia()
    {
        // A poll thread let in while stopPollThread waits for it acts no more.
        if(!hasDuration() || getState() == 0 || getState() == 1 || stopRequested)
            return false;
        // The end counts as reached only 100 ms past the duration. With a duration of 60000 ms,
        // the check passes once the position reaches 60100.
        if(getTime() < getDuration() + 100L)
            return false;
        if(endAction != 0)
        {
            // pollThread is cleared first because this runs on the poll thread itself. Otherwise
            // stopPollThread inside stop would wait for this thread to die.
            pollThread = null;
            // stop copies this into pendingTime again through getTime, so after stopping the position
            // reads as the full duration.
            pendingTime = getDuration();
            stop();
            if(endAction == 2)
                try
                {
                    // start sets up a new playback and a new poll thread, and any failure is
                    // dropped.
                    start();
                }
                catch(Exception e) { }
        }
        return true;
    }

    /**
     * The scene size is always recorded and sent to the listeners, but it is adopted only with
     * autoSize on and both values nonnegative. A Window parent is hidden, packed twice and shown
     * again so it fits the new preferred size. Any other parent gets setSize, applied only for
     * positive sizes, and is validated along with the panel.
     */
    private final synchronized void updatePreferredSize(int width, int height)
    {
        sceneWidth = width;
        sceneHeight = height;
        firePreferSize(width, height);
        if(autoSize && width >= 0 && height >= 0)
        {
            preferredWidth = width;
            preferredHeight = height;
            Container comp = getParent();
            if(comp instanceof Window)
            {
                Window window = (Window)comp;
                window.hide();
                window.pack();
                window.pack();
                window.show();
            } else
            if(comp != null)
            {
                if(preferredWidth > 0 && preferredHeight > 0)
                    setSize(preferredWidth, preferredHeight);
                comp.validate();
                validate();
            }
        }
    }

    private final synchronized void setMetricsEnabled(boolean enable)
    {
        metricsEnabled = enable;
        fireUsingMetrics(enable);
    }

    private final synchronized void fireAnchor(String anchor)
    {
        for(Enumeration e = listeners.elements(); e.hasMoreElements();)
            ((PlayerListener)e.nextElement()).handleAnchor(anchor);

    }

    /**
     * Whether the open stream reports a duration comes from its isSupported flag, and this is
     * false with no stream.
     */
    public final synchronized boolean hasDuration()
    {
        if(stream == null)
            return false;
        else
            return stream.isSupported();
    }

    /**
     * This needs an open stream and both scene values set to 0 or more.
     */
    public final synchronized boolean hasPreferredSceneSize()
    {
        if(stream == null)
            return false;
        else
            return sceneWidth >= 0 && sceneHeight >= 0;
    }

    /**
     * Order matters here: the clock must exist before the renderer is built on it. The renderer
     * gets this panel as its host, and its video component fills the centre before the state is
     * set to closed.
     */
    private final synchronized void init(StreamOpener opener)
    {
        playerId = new Integer(hashCode());
        addComponentListener(this);
        setBackground(Color.black);
        loader = new StreamFactory(opener);
        clock = new MediaClock();
        clock.flush();
        // Since a JPanel is a JComponent, this is true whenever the reflective load in the static
        // block succeeded.
        boolean swingCompatible = swingComponentClass != null && swingComponentClass.isInstance(this);
        renderer = new PlaybackThread(clock, swingCompatible);
        renderer.setHost(this);
        audio = new AudioController();
        setLayout(new BorderLayout());
        add("Center", renderer.getVideoComponent());
        setState(0);
    }

    public final synchronized boolean isListener(PlayerListener l)
    {
        return listeners.contains(l);
    }

    private final synchronized void fireMirroringX(boolean b)
    {
        for(Enumeration e = listeners.elements(); e.hasMoreElements();)
            ((PlayerListener)e.nextElement()).mirroringXChanged(b);

    }

    private final synchronized void fireMirroringY(boolean b)
    {
        for(Enumeration e = listeners.elements(); e.hasMoreElements();)
            ((PlayerListener)e.nextElement()).mirroringYChanged(b);

    }

    private final synchronized void fireMute(boolean b)
    {
        for(Enumeration e = listeners.elements(); e.hasMoreElements();)
            ((PlayerListener)e.nextElement()).muteChanged(b);

    }

    /**
     * A plain open uses stream mode 0.
     */
    public final void open(String url) throws IOException, IllegalStateException
    {
        openInternal(url, 0);
    }

    /**
     * The URL must not be null and the panel must be closed. If the descriptor cannot be read or
     * parsed, the renderer and stream are undone and the exception is rethrown, so the state stays
     * 0. On success a PositionPoller starts and the state becomes 1.
     */
    private final synchronized void openInternal(String url, int mode) throws IOException, IllegalStateException
    {
        if(url == null)
            throw new NullPointerException();
        if(state != 0)
            throw new IllegalStateException();
        sceneWidth = sceneHeight = -1;
        stream = loader.createClient(url, mode);
        renderer.startRendering();
        try
        {
            // The initial object descriptor is parsed from the stream's raw bytes. A
            // DescriptorException is rethrown below as an IOException.
            byte bytes[] = stream.getIod();
            iod = new InitialObjectDescriptor(bytes, bytes.length);
        }
        catch(DescriptorException e)
        {
            renderer.stop();
            stream.close();
            stream = null;
            throw new IOException(e.toString());
        }
        catch(IOException e)
        {
            renderer.stop();
            stream.close();
            stream = null;
            throw e;
        }
        if(startTime > 0L)
            try
            {
                stream.setBandwidthLimit(startTime);
            }
            catch(IOException exception) { }
        // The PositionPoller starts its own thread in its constructor, so polling begins here,
        // before the state is set.
        ticker = new PositionPoller();
        setState(1);
        if(url != this.url)
        {
            this.url = url;
            fireUrlChanged(url);
        }
    }

    /**
     * Pausing while paused does nothing. Otherwise the panel must be playing with a started
     * stream. The renderer is asked to redraw, then the stream and the clock are stopped before
     * the state becomes 3.
     */
    public final synchronized void pause() throws IOException, IllegalStateException
    {
        if(state == 3)
            return;
        if(state != 2)
            throw new IllegalStateException();
        if(!canPause())
            throw new IllegalStateException();
        renderer.requestRedraw();
        stream.pauseService();
        clock.stop();
        setState(3);
    }

    private final synchronized void firePlayRequestWhenClosed()
    {
        for(Enumeration e = listeners.elements(); e.hasMoreElements();)
            ((PlayerListener)e.nextElement()).playRequestWhenClosed();

    }

    /**
     * This returns false only on an IOException. An IllegalStateException still reaches the
     * caller. open leaves the state at 1, so start goes on to play.
     */
    public final synchronized boolean playUrl(String url)
    {
        try
        {
            stopUrl();
            open(url);
            start();
            return true;
        }
        catch(IOException ex)
        {
            return false;
        }
    }

    /**
     * This is deliberately unsynchronized. While stop holds the lock, stopping is true, so this returns
     * at once instead of blocking.
     */
    private final boolean pollOnce()
    {
        if(!stopping)
            return checkEndOfMedia();
        else
            return false;
    }

    private final synchronized void firePlayerSize(int width, int height)
    {
        for(Enumeration e = listeners.elements(); e.hasMoreElements();)
            ((PlayerListener)e.nextElement()).playerSize(width, height);

    }

    private final synchronized void firePlayerTime(long l)
    {
        for(Enumeration e = listeners.elements(); e.hasMoreElements();)
            ((PlayerListener)e.nextElement()).playerTime(l);

    }

    private final synchronized void firePreferSize(int width, int height)
    {
        for(Enumeration e = listeners.elements(); e.hasMoreElements();)
            ((PlayerListener)e.nextElement()).preferSize(width, height);

    }

    public final synchronized void registerStreamMonitoring(PlayerStreamMonitoring psmCallback)
    {
        audio.setStreamMonitoring(psmCallback);
    }

    public final synchronized void removeListener(PlayerListener l)
    {
        listeners.removeElement(l);
    }

    /**
     * This mirrors pause: the pending redraw is cancelled, the stream resumes and the clock
     * restarts at its set rate before the state returns to 2.
     */
    public final synchronized void resume() throws IOException, IllegalStateException
    {
        if(state == 2)
            return;
        if(state != 3)
            throw new IllegalStateException();
        renderer.cancelRedraw();
        stream.resumeService();
        clock.applyRate();
        setState(2);
    }

    /**
     * This is the body of the end-of-media poll thread, for which the panel itself is the
     * Runnable.
     */
    public final void run()
    {
        // The loop polls about every 49 ms until stopPollThread sets stopRequested, or a restart
        // hands the end check on to a new poll thread.
        while(!stopRequested && pollThread == Thread.currentThread()) 
            if(!pollOnce())
                try
                {
                    Thread.sleep(49L);
                }
                catch(InterruptedException ie) { }
    }

    private final synchronized void fireScaling(boolean b)
    {
        for(Enumeration e = listeners.elements(); e.hasMoreElements();)
            ((PlayerListener)e.nextElement()).scalingChanged(b);

    }

    /**
     * Seeking needs an open panel whose stream reports paused. Both the stream and the clock move
     * to the new time, and while playing the clock's rate is applied again so it runs on from
     * there.
     */
    public final synchronized void seek(long time) throws IOException, IllegalStateException
    {
        if(state == 0)
            throw new IllegalStateException();
        if(!canSeek())
            throw new IllegalStateException();
        stream.setStartTime(time);
        clock.seek(time);
        if(state == 2)
            clock.applyRate();
    }

    private final synchronized void fireNtpOrigin(long lTime)
    {
        for(Enumeration e = listeners.elements(); e.hasMoreElements();)
            ((PlayerListener)e.nextElement()).serverNTPTimeOrigin(lTime);

    }

    public final synchronized void setAutoSize(boolean autoSize)
    {
        this.autoSize = autoSize;
    }

    /**
     * Values outside 0 to 100 become 100, so 150 and -5 both give 100 while 40 is kept.
     */
    public final synchronized void setBufferingLevel(int bufferingLevel)
    {
        if(bufferingLevel < 0 || bufferingLevel > 100)
            bufferingLevel = 100;
        this.bufferingLevel = bufferingLevel;
    }

    /**
     * Scene and metrics updates are unsynchronized entry points. They drop the update while stop
     * is tearing down.
     */
    public final void setSceneSize(int width, int height)
    {
        if(!stopping)
            updatePreferredSize(width, height);
    }

    /**
     * Each of these setters changes the renderer or audio first and then tells the listeners of
     * the new value.
     */
    public final synchronized void setFPS(float fps)
    {
        renderer.setFps(fps);
        fireFps(fps);
    }

    public final void setMetrics(boolean enable)
    {
        if(!stopping)
            setMetricsEnabled(enable);
    }

    public final synchronized void setMirroringX(boolean b)
    {
        renderer.setMirroringX(b);
        fireMirroringX(b);
    }

    public final synchronized void setMirroringY(boolean b)
    {
        renderer.setMirroringY(b);
        fireMirroringY(b);
    }

    public final synchronized void setMute(boolean b)
    {
        audio.setMuted(b);
        fireMute(b);
    }

    public final synchronized void setPlayerEndAction(int action)
    {
        // Only 0, 1 and 2 are accepted. 0 ends the poll thread. 1 and 2 start it, though
        // startPollThread may still decline.
        switch(action)
        {
            case 0:
                endAction = action;
                stopPollThread();
                break;

            case 1:
                endAction = action;
                startPollThread();
                break;

            case 2:
                endAction = action;
                startPollThread();
                break;

            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Modes 0 to 4 are passed to DmifClient.enableMode, whose answer is returned. Any other mode
     * throws.
     */
    public final synchronized boolean setRTSPMode(int mode)
    {
        if(mode >= 0 && mode <= 4)
            return DmifClient.enableMode(mode);
        else
            throw new IllegalArgumentException("Invalid RTSP mode " + mode);
    }

    public final synchronized void setRTSPPacketOutOfOrderDelay(long l)
    {
        DmifClient.setMaxBandwidth(l);
    }

    public final synchronized void setScaling(boolean b)
    {
        renderer.setScaling(b);
        fireScaling(b);
    }

    /**
     * Non-positive sizes are ignored. A positive size also becomes the preferred size that
     * getPreferredSize returns.
     */
    public final synchronized void setSize(int width, int height)
    {
        if(width <= 0 || height <= 0)
        {
            return;
        } else
        {
            preferredWidth = width;
            preferredHeight = height;
            super.setSize(width, height);
            return;
        }
    }

    /**
     * The new rate goes to the clock at once, so while playing it takes effect immediately.
     */
    public final synchronized void setSpeed(double speed)
    {
        clock.setRate(speed);
        // paused: the rate waits for resume
        if(state == 3)
            clock.stop();
        fireSpeed(speed);
    }

    public final synchronized void setSpeedScaling(boolean b)
    {
        renderer.setSpeedScaling(b);
        fireSpeedScaling(b);
    }

    /**
     * The field is set before the audio controller and the listeners hear of it, so a listener
     * reading getState sees the new value.
     */
    private final synchronized void setState(int state)
    {
        this.state = state;
        audio.setState(this.state);
        fireState(state);
    }

    public final synchronized void setVolume(double volume)
    {
        audio.setVolume((float)volume);
        fireVolume(volume);
    }

    private final synchronized void fireSpeed(double d)
    {
        for(Enumeration e = listeners.elements(); e.hasMoreElements();)
            ((PlayerListener)e.nextElement()).speedChanged(d);

    }

    private final synchronized void fireSpeedScaling(boolean b)
    {
        for(Enumeration e = listeners.elements(); e.hasMoreElements();)
            ((PlayerListener)e.nextElement()).speedScalingChanged(b);

    }

    /**
     * When closed this only tells the listeners that play was requested. Otherwise the panel must
     * be stopped. Each start builds a fresh timeline, scheduler and playback engine, because stop
     * drops the old ones.
     */
    public final synchronized void start() throws IOException, IllegalStateException
    {
        if(state == 0)
        {
            firePlayRequestWhenClosed();
            return;
        }
        if(state != 1)
            throw new IllegalStateException();
        System.gc();
        clock.reset();
        pendingTime = 0L;
        renderer.startRendering();
        timeline = new MediaTimeline(clock);
        // The maximum delay is (timeout + 250) * bufferingLevel / 100 in integer arithmetic, so a
        // 2000 ms timeout at level 50 gives 1125 ms.
        timeline.setMaxDelay((stream.getTimeout() + 250L) * bufferingLevel / 100L);
        scheduler = new FrameScheduler(renderer.getCommandSink(), timeline, this);
        stream.setBuffered(true);
        playback = new PlaybackEngine(iod, stream, timeline, scheduler, audio, playerId);
        stream.play();
        // The state must be 2 before startPollThread, which returns early in states 0 and 1.
        setState(2);
        startPollThread();
    }

    private final synchronized void startPollThread()
    {
        // A poll thread runs only for an open, running stream with a known positive duration and a
        // nonzero end action. There is never more than one at a time.
        if(getState() == 0 || getState() == 1 || !hasDuration() || getDuration() <= 0L || endAction == 0)
            return;
        if(pollThread == null)
        {
            // This is cleared before the new thread starts, or the flag left by an earlier
            // stopPollThread would end its loop at once.
            stopRequested = false;
            pollThread = new Thread(this);
            pollThread.start();
        }
    }

    /**
     * This needs a started stream and advances the clock by one tick through onTick.
     */
    public final synchronized void step(long step) throws IOException, IllegalStateException
    {
        if(!canPause())
            throw new IllegalStateException();
        else
        {
            clock.onTick();
            return;
        }
    }

    /**
     * Stopping while stopped does nothing, and stopping while closed throws. Any exception in the
     * teardown block is swallowed, and the lines after it still run, so the panel always ends in
     * state 1 with playback objects dropped.
     */
    public final synchronized void stop() throws IllegalStateException
    {
        if(state == 1)
            return;
        if(state == 0) {
            throw new IllegalStateException();
        }

        stopping = true;
        try
        {
            // The position is captured before anything is torn down, so getTime keeps reporting it
            // while stopped.
            pendingTime = getTime();
            stopPollThread();
            try
            {
                stream.halt();
            }
            catch(Exception e) { }
            playback.shutdown();
            renderer.pauseRendering();
            clock.stopAndNotify();
        }
        catch(Exception e) { }
        // This repeats the renderer pause, so it still happens when an earlier teardown step
        // threw.
        renderer.pauseRendering();
        playback = null;
        scheduler = null;
        timeline = null;
        clock.reset();
        setState(1);
        System.gc();
        // This is cleared only after the state is 1, so the unsynchronized entry points resume
        // once teardown is complete.
        stopping = false;
    }

    /**
     * This waits in 49 ms slices until the thread dies, giving up the lock meanwhile so that a
     * thread waiting to enter checkEndOfMedia can end. It must never be called from the play
     * thread while pollThread still points at it.
     */
    private final synchronized void stopPollThread()
    {
        stopRequested = true;
        if(pollThread != null)
        {
            while(pollThread != null && pollThread.isAlive()) 
                try
                {
                    wait(49L);
                }
                catch(InterruptedException ex) { }
            pollThread = null;
        }
    }

    /**
     * This brings the panel to closed from any state. It returns false only when close throws an
     * IOException.
     */
    public final synchronized boolean stopUrl()
    {
        try
        {
            if(state == 3 || state == 2)
                stop();
            if(state == 1)
                close();
            return true;
        }
        catch(IOException e) { }
        return false;
    }

    private final synchronized void fireUrlChanged(String url)
    {
        for(Enumeration e = listeners.elements(); e.hasMoreElements();)
            ((PlayerListener)e.nextElement()).urlChanged(url);

    }

    private final synchronized void fireUsingMetrics(boolean b)
    {
        for(Enumeration e = listeners.elements(); e.hasMoreElements();)
            ((PlayerListener)e.nextElement()).usingMetrics(b);

    }

    private final synchronized void fireVolume(double d)
    {
        for(Enumeration e = listeners.elements(); e.hasMoreElements();)
            ((PlayerListener)e.nextElement()).volumeChanged(d);

    }

    /**
     * This thread starts itself in its constructor under the name "GotoAnchor", so handleLink's
     * caller does not wait for navigation or for the panel lock.
     */
    class AnchorNavigator extends Thread
    {

        private final MediaPanel owner;
        private String anchor;
        private boolean isHtml;

        public AnchorNavigator(String anchor, boolean isHtml)
        {
            super("GotoAnchor");
            owner = MediaPanel.this;
            this.anchor = anchor;
            this.isHtml = isHtml;
            start();
        }

        /**
         * Web pages go to the listeners as anchors, and any other URL replaces the current stream
         * through openAndStart.
         */
        public final void run()
        {
            if(isHtml)
                MediaPanel.notifyAnchor(owner, anchor);
            else
                owner.openAndStart(anchor);
        }
    }


    /**
     * The poller is created by openInternal and polls the panel about every 99 ms. It raises an
     * event only when a value differs from the last one it reported.
     */
    class PositionPoller extends Thread
    {

        private final MediaPanel owner;
        /**
         * This is volatile because close clears it from another thread while run reads it.
         */
        public volatile boolean running;
        public long lastTime;
        public long lastServerTime;
        public float lastFps;

        public PositionPoller()
        {
            owner = MediaPanel.this;
            startThread();
        }

        private final void startThread()
        {
            running = true;
            start();
        }

        public final void stopRunning()
        {
            running = false;
        }

        public final void run()
        {
            try
            {
                while(running) 
                {
                    long actualTime = owner.getTime();
                    if(actualTime != lastTime)
                    {
                        lastTime = actualTime;
                        MediaPanel.notifyTime(owner, actualTime);
                    }
                    float actualFps = owner.getActualFPS();
                    if(actualFps != lastFps)
                    {
                        lastFps = actualFps;
                        MediaPanel.notifyActualFps(owner, actualFps);
                    }
                    long serverTime = owner.getBufferedTime();
                    // A server time of 0 means none is known yet, so it is never reported.
                    if(serverTime != 0L && serverTime != lastServerTime)
                    {
                        lastServerTime = serverTime;
                        MediaPanel.notifyNtpOrigin(owner, serverTime);
                    }
                    Thread.sleep(99L);
                }
                // After stopRunning the listeners get a final time of 0 and a frame rate of 0. An
                // interrupt during sleep skips these reports.
                MediaPanel.notifyTime(owner, 0L);
                MediaPanel.notifyActualFps(owner, 0.0F);
            }
            catch(InterruptedException ie) { }
        }
    }

}
