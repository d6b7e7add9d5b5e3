/*
 * Serves the tracks of an MP4 file, opened from a path string by an Mp4Reader, as channels.
 * init(String) must run first: it asserts file-read permission where the VM allows it and creates
 * the reader that the other reader-backed methods use. getChannelDescriptors walks the reader's
 * track ids once to count and once to build a cached TrackInfo array. createChannel wraps a
 * track's SampleReader in a PacketPump and keeps it in openTracks so halt can stop it. Play,
 * pause, resume and seeking do nothing here.
 */
package unnamed;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import netscape.security.PrivilegeManager;

public class Mp4FileDmifService
extends DmifService {
    /**
     * Cached result of getChannelDescriptors. It stays null until a build finds at least one
     * track, and is set back to null when a read fails, so the next call scans again.
     */
    private TrackInfo[] tracks;

    /**
     * PacketPumps handed out by createChannel, in creation order; halt stops and removes them all.
     */
    private Vector openTracks = new Vector();

    /**
     * Null until init(String), so getDuration, close, getIod and the other reader-backed methods
     * throw NullPointerException before then.
     */
    private Mp4Reader file;

    public final void pauseService()
    throws IOException {
    }

    public final void setStartTime(long startTime)
    throws IOException {
    }

    public final void close()
    throws IOException {
        this.file.close();
    }

    public final void play()
    throws IOException {
    }

    public final void resumeService()
    throws IOException {
    }

    public final long getDuration() {
        // Scales getDuration by 1000: a value of 2.5 gives 2500.
        return (long)(1000.0 * this.file.getDuration());
    }

    /**
     * Returns null when the track's first sample entry is not valid or createExtension gives null;
     * otherwise the extension is configured with 0 before it is returned.
     */
    private final ExtensionHook createFrame(TrackBox track) {
        ExtensionHook result = null;
        if (track.isFirstSampleEntryValid()) {
            result = this.createExtension();
            if (result != null) {
                result.configure(0);
            }
        }
        return result;
    }

    /**
     * URL access is refused outright, so callers must use init(String) with a path.
     */
    public final void init(URL url)
    throws IOException {
        throw new IOException("Mp4FileDmifService unsupported access via url");
    }

    /**
     * Stops every pump handed out by createChannel and resets the reader. close() is what closes
     * the file.
     */
    public final void halt()
    throws IOException {
        for (int index = 0; index < this.openTracks.size(); ++index) {
            PacketPump component = (PacketPump)this.openTracks.elementAt(index);
            component.stop();
        }
        // Cleared after stopping so a second halt does not stop the same pumps again; the reader
        // is then reset, not closed.
        this.openTracks.removeAllElements();
        this.file.reset();
    }

    /**
     * Counts qualifying tracks first and then fills the array. Each track id comes from passing
     * the previous one to getNextTrackId, starting at 0.
     */
    public final TrackInfo[] getChannelDescriptors() {
        if (this.tracks == null) {
            try {
                int cursor;
                int entry;
                int trackCount = this.file.getMovieTrackCount();
                int typeCount = 0;
                int trackId = 0;
                for (cursor = 0; cursor < trackCount; ++cursor) {
                    trackId = this.file.getNextTrackId(trackId);
                    // Hint tracks and tracks with media type 0 are skipped in both passes.
                    if (this.file.isHintTrack(trackId) || this.file.getMediaType(trackId) == 0) continue;
                    ++typeCount;
                }
                // With no qualifying tracks the cache stays null and null is returned, so each
                // later call rescans.
                if (typeCount > 0) {
                    this.tracks = new TrackInfo[typeCount];
                    cursor = 0;
                    int i = 0;
                    for (entry = 0; entry < trackCount; ++entry) {
                        // The second pass restarts the id walk from 0, so it visits the same ids
                        // in the same order as the counting pass.
                        i = this.file.getNextTrackId(i);
                        if (this.file.isHintTrack(i) || this.file.getMediaType(i) == 0) continue;
                        ExtensionHook extension = this.createFrame(this.file.getTrack(i));
                        EsDescriptor first = this.file.readSampleBox(i);
                        // Without an ES descriptor the codec class comes from the reader. A class
                        // of 0 skips the track here, and because the array was sized by the first
                        // pass, its slot at the end of the array stays null.
                        if (first == null) {
                            this.file.getCodec(i);
                            int tcount = this.file.getCodecClass(i);
                            if (tcount == 0) continue;
                            DecoderSpecificInfo d = this.file.createDecoder(i);
                            byte[] cfg = null;
                            if (d != null) {
                                cfg = d.getConfig();
                            }
                            this.tracks[cursor++] = new TrackInfo(i, tcount, this.file.getMediaType(i), this.file.getBitrate(i), cfg, extension);
                        } else {
                            // With an ES descriptor, codec class, media type and bitrate come from
                            // its decoder config instead of the reader; the config bytes stay null
                            // when there is no decoder info.
                            DecoderConfigDescriptor meta = first.getDescriptor();
                            DecoderSpecificInfo d = meta.getDecoder();
                            byte[] cfg = null;
                            if (d != null) {
                                cfg = d.getConfig();
                            }
                            this.tracks[cursor++] = new TrackInfo(i, meta.getCodecClass(), meta.getMediaType(), meta.getBitrate(), cfg, extension);
                        }
                    }
                }
            }
            catch (IOException e) {
                // a partly built array is not kept
                this.tracks = null;
            }
        }
        return this.tracks;
    }

    /**
     * True only when the millisecond duration is positive. A reader duration of 0.0004 becomes 0.4
     * and truncates to 0, which reads as not connected.
     */
    public final boolean isConnected() {
        return this.getDuration() > 0;
    }

    public final byte[] getIod() {
        return this.file.getMoovData();
    }

    /**
     * Needs file-read permission. The URL form in init(URL) always throws.
     */
    public final void init(String url)
    throws IOException,
      MalformedURLException {
        // Class.forName throws when the policy class is absent, so the assert runs only where that
        // class exists. Any failure in either permission step is ignored, and the reader is still
        // opened below.
        if (Environment.isMicrosoftVM()) {
            try {
                Class policyClass = Class.forName("com.ms.security.PolicyEngine");
                if (policyClass != null) {
                    PolicyEngine.assertPermission(PermissionID.FILEIO);
                }
            }
            catch (Throwable policyClass) {
                // empty catch block
            }
        }
        if (Environment.isNetscapeVM()) {
            try {
                PrivilegeManager.enablePrivilege("UniversalFileRead");
            }
            catch (Throwable throwable) {
                // empty catch block
            }
        }
        this.file = new Mp4Reader(url);
    }

    /**
     * Reports the reader's segmented flag as the inline-IOD state.
     */
    public final boolean hasInlineIod() {
        return this.file.isSegmented();
    }

    public final boolean isStarted() {
        return true;
    }

    public final boolean isPaused() {
        return false;
    }

    public final Channel createChannel(int trackId, boolean sharedClock)
    throws IOException {
        if (Environment.isMicrosoftVM()) {
            try {
                Class policyClass = Class.forName("com.ms.security.PolicyEngine");
                if (policyClass != null) {
                    PolicyEngine.assertPermission(PermissionID.FILEIO);
                }
            }
            catch (Throwable policyClass) {
                // empty catch block
            }
        }
        if (Environment.isNetscapeVM()) {
            try {
                PrivilegeManager.enablePrivilege("UniversalFileRead");
            }
            catch (Throwable throwable) {
                // empty catch block
            }
        }
        SampleReader reader = this.file.createSampleReader(trackId);
        // A track the reader cannot provide yields null, and nothing is recorded in openTracks.
        if (reader == null) {
            return null;
        }
        PacketPump ch = new PacketPump(reader, sharedClock);
        // Recorded so that halt can stop it later.
        this.openTracks.addElement(ch);
        return ch;
    }
}
