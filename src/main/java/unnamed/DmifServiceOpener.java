package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * The player's StreamOpener: picks the source (DmifService) for an address by its scheme, its
 * file name extension and, for local files, its first bytes, and initialises it. Local paths and
 * file: URLs are opened with init(String), other URLs with init(URL); rtsp:// and icy:// addresses are
 * handed to their source as they are.
 */
public class DmifServiceOpener implements StreamOpener {

    public DmifService open(String url, int mode) throws IOException {
        String lower = url.toLowerCase();
        String ext = fileExtension(url);
        if (lower.startsWith("rtsp://")) {
            return create("RtspRtpDmifService", url);
        }
        if (lower.startsWith("icy://")) {
            return create("IcyRadioSource", url);
        }
        if (lower.startsWith("file:")) {
            try {
                url = new File(new URI(url)).getPath();
            } catch (Exception e) {
                url = new URL(url).getPath();
            }
        }
        boolean remote = url.indexOf("://") > 0 || lower.startsWith("jar:");
        if (ext.equals(".sdp")) {
            return create("RtspRtpDmifService", remote ? new URL(url) : new File(url).toURI().toURL());
        }
        if (ext.equals(".pls") || ext.equals(".m3u")) {
            return create("IcyRadioSource", remote ? (Object) new URL(url) : url);
        }
        if (remote) {
            return openUrl(new URL(url), ext);
        }
        String kind = sniff(new File(url).toURI().toURL());
        if ("M4XF".equals(kind)) {
            return create("FileDemuxSource", url);
        }
        if (url.lastIndexOf('#') > url.lastIndexOf('.')) {
            // One track of a file: "file.mp4#audio"
            return create("UrlFileDmifService", url);
        }
        if (ext.equals(".avi")) {
            return create("ContainerFileSource", url);
        }
        if (ext.equals(".mp4") || ext.equals(".m4a") || ext.equals(".mov") || ext.equals(".3gp")
                || ext.equals(".3g2") || (ext.equals(".m4v") && "MP4".equals(kind))) {
            return create("Mp4FileDmifService", url);
        }
        return create("UrlFileDmifService", url);
    }

    /**
     * Makes the source of the named class and initialises it: init(String) with a String, init(URL) with a
     * URL. The classes are looked up by name, so that the player builds without the optional ones.
     */
    private static DmifService create(String name, Object address) throws IOException {
        DmifService s;
        try {
            s = (DmifService) Class.forName("unnamed." + name).newInstance();
        } catch (Exception e) {
            throw new IOException("No source for " + address + ": " + name + " is not available");
        }
        try {
            s.getClass().getMethod("init", address.getClass()).invoke(s, address);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            if (t instanceof IOException) {
                throw (IOException) t;
            }
            throw new IOException(String.valueOf(t));
        } catch (Exception e) {
            throw new IOException(name + " cannot open " + address);
        }
        return s;
    }

    /**
     * A remote file. An MP3 address whose server answers with icy- headers, and an address with
     * no media file extension that is no IM1 multiplex, are radio streams.
     */
    private static DmifService openUrl(URL u, String ext) throws IOException {
        if (ext.equals(".avi")) {
            return create("ContainerFileSource", u);
        }
        if (ext.equals(".mp4") || ext.equals(".m4a") || ext.equals(".mov") || ext.equals(".3gp") || ext.equals(".3g2")) {
            // Mp4FileDmifService reads local files only: its init(URL) throws
            return create("Mp4FileDmifService", u);
        }
        boolean radio = ext.length() == 0 || MEDIA_EXTENSIONS.indexOf(ext + ".") < 0;
        if (radio && "M4XF".equals(sniff(u))) {
            return create("FileDemuxSource", u);
        }
        if (ext.equals(".mp3") && u.getProtocol().startsWith("http")) {
            try {
                URLConnection c = u.openConnection();
                for (Iterator i = c.getHeaderFields().keySet().iterator(); i.hasNext();) {
                    Object key = i.next();
                    if (key != null && key.toString().toLowerCase().startsWith("icy-")) {
                        radio = true;
                    }
                }
                c.getInputStream().close();
            } catch (IOException e) {
                // Shoutcast answers "ICY 200 OK", which is no HTTP status line
                radio = true;
            }
        }
        if (radio && u.getProtocol().startsWith("http")) {
            return create("IcyRadioSource", u.toString());
        }
        return create("UrlFileDmifService", u);
    }

    private static final String MEDIA_EXTENSIONS = ".mp3.aac.adts.adif.jpg.jpeg.png.m4v.cmp.263.avc.264.723.mp4.m4a.mov.3gp.3g2.";

    /** "M4XF" for a multiplex, "MP4" for an ISO media file, else null (also when unreadable). */
    private static String sniff(URL address) {
        byte[] b = new byte[8];
        try {
            InputStream in = address.openStream();
            try {
                if (in.readNBytes(b, 0, 8) < 8) {
                    return null;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        String head = new String(b, 0, 4, StandardCharsets.ISO_8859_1);
        String type = new String(b, 4, 4, StandardCharsets.ISO_8859_1);
        if (head.equals("M4XF")) {
            return head;
        }
        if (" ftyp moov mdat free skip wide ".indexOf(" " + type + " ") >= 0) {
            return "MP4";
        }
        return null;
    }

    /**
     * The file name extension of a path or of a URL's file part, with its dot and in lower case;
     * a query, a track suffix ("#audio") and directory names are left out. "" when there is none.
     */
    public static String fileExtension(String file) {
        int end = file.length();
        int q = file.indexOf('?');
        if (q >= 0) {
            end = q;
        }
        int hash = file.lastIndexOf('#', end - 1);
        if (hash >= 0) {
            end = hash;
        }
        String name = file.substring(0, end);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot < name.lastIndexOf('/') || dot < name.lastIndexOf('\\')) {
            return "";
        }
        return name.substring(dot).toLowerCase();
    }
}
