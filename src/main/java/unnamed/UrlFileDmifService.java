/*
 * Serves a single track from a media file read by a MediaParser, opened either from a URL,
 * together with the connection's content length, or from a path string. Either init sets the
 * duration, falling back to the parser's estimate when it is not positive, and the delay that
 * getTimeout reports. createChannel hands track 1 to a SamplePump. halt stops that pump and drops
 * the parser, and play then reopens the parser from the same source and passes it to any pump
 * present. Pause, resume, seeking and close do nothing.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class UrlFileDmifService
extends DmifService {
    /**
     * Set by init(String); when it is non-null, play reopens from it instead of from url.
     */
    private String path;

    private URL url;

    private MediaParser mediaSource;

    /**
     * The pump from the latest createChannel; halt stops it and sets it to null.
     */
    private SamplePump playerStream;

    private TrackInfo[] tracks;

    /**
     * Taken from getDuration. A value of 0 or less falls back to the estimated duration.
     */
    private long durationMs;

    /**
     * Returned by getTimeout: 0 for path strings and for file: or jar:file: URLs, and 750 for any
     * other URL, such as an http: one.
     */
    private long delayMs;

    public final void pauseService()
    throws IOException {
    }

    public final void setStartTime(long startTime)
    throws IOException {
    }

    public final void close()
    throws IOException {
    }

    public final void resumeService()
    throws IOException {
    }

    public final long getDuration() {
        return this.durationMs;
    }

    public final byte[] getIod() {
        return null;
    }

    public final long getTimeout() {
        return this.delayMs;
    }

    public final void init(URL url)
    throws IOException {
        this.url = url;
        URLConnection connection = url.openConnection();
        this.mediaSource = MediaParser.createParserWithSize(DmifServiceOpener.fileExtension(this.url.getFile()), connection.getInputStream(), connection.getContentLength());
        this.durationMs = this.mediaSource.getDuration();
        if (this.durationMs <= 0) {
            this.durationMs = this.mediaSource.getEstimatedDuration();
        }
        // The URL is lowercased first, so FILE:/x also counts as local.
        String result = this.url.toString().toLowerCase();
        if (result.startsWith("file:") || result.startsWith("jar:file:")) {
            this.delayMs = 0;
        } else {
            this.delayMs = 750;
        }
    }

    public final void halt()
    throws IOException {
        if (this.playerStream != null) {
            this.playerStream.stop();
        }
        this.playerStream = null;
        this.mediaSource = null;
    }

    /**
     * Built once from the parser and cached. The first call needs a parser, so it must come after
     * init, and after halt only once play has reopened the source.
     */
    public final TrackInfo[] getChannelDescriptors() {
        if (this.tracks == null) {
            this.tracks = new TrackInfo[1];
            DecoderSpecificInfo t = this.mediaSource.getTrackInfo();
            byte[] cfg = null;
            if (t != null) {
                cfg = t.getConfig();
            }
            PictureSize size = this.mediaSource.getDimension();
            this.tracks[0] = new TrackInfo(this.mediaSource.getTrackId(), this.mediaSource.getStreamType(), this.mediaSource.getObjectType(), this.mediaSource.getBufferSize(), 0, 0, cfg, null, size.width, size.height);
        }
        return this.tracks;
    }

    /**
     * True for any non-zero duration, including a negative estimate.
     */
    public final boolean isConnected() {
        return this.getDuration() != 0;
    }

    public final boolean hasInlineIod() {
        return false;
    }

    public final void init(String url)
    throws IOException {
        this.path = url;
        this.mediaSource = MediaParser.open(this.path);
        this.durationMs = this.mediaSource.getDuration();
        if (this.durationMs <= 0) {
            this.durationMs = this.mediaSource.getEstimatedDuration();
        }
        this.delayMs = 0;
    }

    public final boolean isStarted() {
        return true;
    }

    public final boolean isPaused() {
        return false;
    }

    public final synchronized void play()
    throws IOException {
        // Reopens only after halt() cleared the source, from the path if init(String) was used and
        // otherwise from the URL.
        if (this.mediaSource == null) {
            if (this.path != null) {
                this.mediaSource = MediaParser.open(this.path);
            } else {
                // Reopening from the URL uses openStream, without the content length used in
                // init(URL).
                this.mediaSource = MediaParser.createParser(DmifServiceOpener.fileExtension(this.url.getFile()), this.url.openStream());
            }
            if (this.playerStream != null) {
                this.playerStream.setParser(this.mediaSource);
            }
        }
    }

    public final synchronized Channel createChannel(int trackId, boolean sharedClock)
    throws IOException {
        // Only track id 1 is served; any other id gives null. A pump created after halt gets a
        // null parser until play supplies one.
        if (trackId != 1) {
            return null;
        }
        this.playerStream = new SamplePump(this.mediaSource, sharedClock);
        return this.playerStream;
    }
}
