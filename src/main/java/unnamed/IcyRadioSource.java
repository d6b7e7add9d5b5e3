/*
 * Plays an internet radio stream of MPEG audio fetched with a raw socket HTTP request, and shows
 * the station details as a text shape. init(URL) reads a playlist and tries its entries through
 * init(String), which resolves the address and connects once only to build the track descriptor.
 * play() reconnects and creates the parser that the SamplePump from createChannel reads. When the
 * server announces a metadata interval, IcyMetadataInputStream removes each metadata block from
 * the audio and hands its text to setStreamTitle. setStreamTitle encodes the current title as a
 * command frame for the writer set by releaseChannel. createDecoder builds the text shape from the
 * station fields that connect() fills in.
 */
package unnamed;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import netscape.security.PrivilegeManager;

public class IcyRadioSource extends DmifService {
   private Socket socket ;
   private PushbackInputStream input ;
   private InputStream stream ;
   private OutputStream output ;
   private MediaParser track ;
   private String path ;
   private InetAddress address ;
   private String host ; 
   private int port = -1 ; 

   /**
    * Opens the socket, sends the GET request and reads the response headers. An error response, or
    * a content type other than audio/mpeg, closes the connection and throws; a missing content
    * type is taken as MPEG audio. Station name, genre and description get defaults when absent.
    * With readMetadata set and a non-zero metadata interval, reads go through
    * IcyMetadataInputStream so metadata blocks are removed from the audio.
    */
   private void connect (boolean readMetadata) throws IOException {
      // Asks the host VM's security API for network permission when Environment reports that VM.
      // Failures are ignored, and opening the socket decides the outcome.
      if (Environment.isMicrosoftVM()) {
         try {
            if (Class.forName ("com.ms.security.PolicyEngine") != null) {
               PolicyEngine.assertPermission (PermissionID.NETIO) ;
            }
         } catch (Throwable th) {
         }
      }
      if (Environment.isNetscapeVM()) {
         try {
            PrivilegeManager.enablePrivilege ("TerminalEmulator") ;
         } catch (Throwable th) {
         }
      }
      socket = openSocket (host, port) ;
      input = new PushbackInputStream (new BufferedInputStream (socket.getInputStream (), 512)) ;
      output = socket.getOutputStream () ;
      // Any blocking read on this socket that waits longer than 30 seconds fails with an
      // InterruptedIOException.
      socket.setSoTimeout (30000) ;
      new IcyRequest ("GET", path, true).send (output) ;
      IcyResponse resp = new IcyResponse (input) ;
      IOException except = resp.getError () ;
      if (except != null) {
         // terminate clean
         closeConnection () ;
         throw except ;
      } else {
         String contentType = resp.getContentType () ;
         if (contentType != null) {
            if (contentType.equalsIgnoreCase ("audio/mpeg")) {
               supportedExtension = ".mp3" ;
            } else {
               // terminate clean
               closeConnection () ;
               throw new IOException ("Unsupported media type: " + contentType) ;
            }
         } else {
            // if media type not found, assume mpeg
            supportedExtension = ".mp3" ;
         }
         stationName = resp.getStationName () ;
         if (stationName == null) {
            stationName = "Unknown station" ;
         }
         genre = resp.getGenre () ;
         if (genre == null) {
            genre = "" ;
         }
         description = resp.getDescription () ;
         if (description == null) {
            description = "" ;
         }
         metaInterval = resp.getMetaInterval () ;
         if (metaInterval == 0 || readMetadata != true) {
            stream = input ;
         } else {
            stream = new IcyMetadataInputStream (input, metaInterval, this) ;
         }
      }
   }
   public final void close () throws IOException
   {
   }
   /**
    * Passes audio bytes through and pulls out the metadata block that follows every metaInterval
    * audio bytes.
    */
   private static class IcyMetadataInputStream extends InputStream {
      private final int metaInterval ;
      /**
       * Audio bytes left before the next metadata length byte; reset to metaInterval each time it
       * reaches zero.
       */
      private int bytesUntilMeta ;
      private byte[] buf = new byte [1] ;
      private final InputStream source ;
      private final IcyRadioSource owner ;
      public IcyMetadataInputStream (InputStream source, int metaInterval, IcyRadioSource owner) {
         this.source = source ;
         this.owner = owner ;
         this.metaInterval = metaInterval ;
         bytesUntilMeta = metaInterval ;
      }
      public final int available () throws IOException {
         return source.available () ;
      }
      public final void close () throws IOException {
         source.close () ;
      }
      /**
       * Returns the byte as 0..255 when one was read, otherwise the 0 or -1 from the bulk read.
       */
      public final int read () throws IOException {
         int ch =  read (buf, 0, 1) ;
         if (ch == 1) {
            ch = buf [0] & 0xff ;
         }
         return ch ;
      }
      public final int read (byte[] buffer) throws IOException {
         return read (buffer, 0, buffer.length) ;
      }
      /**
       * Starts at 256 bytes, grows when a larger block arrives, and is reused after that.
       */
      private byte[] raw = new byte [256] ;
      public final int read (byte[] buf, int offset, int len) throws IOException {
         // Clamping keeps a read from running into the metadata block. With metaInterval 8192 and
         // 192 bytes left, a request for 4096 returns at most 192, and the next byte taken from
         // source is the length byte.
         if (len > bytesUntilMeta) {
            len = bytesUntilMeta ;
         }
         int bytesRead = source.read (buf, offset, len) ;
         if (bytesRead > 0) {
            bytesUntilMeta -= bytesRead ;
         }
         if (bytesUntilMeta == 0) {
            bytesUntilMeta = metaInterval ;
            // metadata block: one length byte, in units of 16 bytes
            int metadataSize = -1 ;
            try {
               metadataSize = source.read () ;
            } catch (InterruptedIOException iioex) {
               // ignore metadata
            }
            if (metadataSize > 0) {
               // A length byte of 2 means 32 metadata bytes. Zero means no metadata this time, and
               // -1 (end of stream or a timeout) means nothing more is read.
               metadataSize *= 16 ;
               if (raw.length < metadataSize) {
                  raw = new byte [metadataSize] ;
               }
               readFully (source, raw, 0, metadataSize) ;
               // This constructor sets each char to the byte value with a zero high byte, so the
               // text is taken as 8-bit characters, zero padding included.
               String s = new String (raw, 0, 0, metadataSize) ;
               if (owner != null) {
                  IcyRadioSource.setStreamTitle (owner, s) ;
               }
            }
         }
         return bytesRead ;
      }
      /**
       * Unlike a single read, keeps going until all len bytes arrive; end of stream before that
       * throws EOFException.
       */
      private int readFully (InputStream in, byte[] b, int offset, int len) throws IOException {
         if (len < 0) {
            throw new IllegalArgumentException () ;
         }
         int n = 0 ;
         while (n < len) {
            int count = in.read (b, offset + n, len - n) ;
            if (count < 0) {
               throw new EOFException () ;
            }
            n += count ;
         }
         return n ;
      }
   }
   /**
    * Ignores the metadata when no writer is set or when it equals the last text seen. Picks the
    * StreamTitle value from semicolon-separated key=value pairs with quotes kept:
    * StreamTitle='Song';StreamUrl=''; gives 'Song', and a bare '' gives an empty title. The result
    * is encoded with 77, the same number createDecoder passes to TextFields. It is written to the
    * sink stamped with the audio pump's position, or 0 without a pump; an encoding error drops the
    * update.
    */
   private void setStreamTitle (String s) {
      // split parameters
      if (sink == null || streamTitle.equals (s) == true) {
         return ;
      }
      streamTitle = s ;
      s = "" ;
      StringTokenizer tok = new StringTokenizer (streamTitle, ";") ;
      while (tok.hasMoreTokens ()) {
         String token = tok.nextToken () ;
         int equals = token.indexOf ('=') ;
         if (equals == -1) {
            continue ;
         } 
         String key = token.substring (0, equals) ;
         if (key.equalsIgnoreCase ("StreamTitle") == true) {
            s = token.substring (equals + 1) ;
            if (s.equals ("''")) {
               s = "" ;
            }
            break ;
         }
      }
      IndexedValueReplacement e = new IndexedValueReplacement (77, 0,
         new PrefixedBytes (s), 4) ;
      CommandFrame r = new CommandFrame (e) ;
      BitStream bs = null ;
      try {
         bs = new BitStream (512) ;
         r.encode (bs, sceneConfig, properties) ;
         int bytesRead = bs.bytesRead () ;
         byte[] buf = new byte [bytesRead] ;
         System.arraycopy (bs.getBuffer (), 0, buf, 0, bytesRead) ;
         long now = 0 ;
         if (audioPump != null) {
            now = audioPump.getPosition () ; 
         }
         sink.write (buf, now) ;
      } catch (BadDataException irex) {
      }
   }
   private String streamTitle = "" ;
   private ChannelConfig sceneConfig ;
   private Hashtable properties ;

   /**
    * Receives the command frames built by setStreamTitle; set through releaseChannel.
    */
   public AccessUnitWriter sink ;
   private String supportedExtension ;
   private SamplePump audioPump ;

   public final boolean releaseChannel(Channel task)
   {
      // The task must be an AccessUnitWriter, otherwise the cast throws ClassCastException.
      sink = (AccessUnitWriter) task ;
      return true ;
   }

   /**
    * Lines come from the station fields that connect() fills, each padded with six spaces on both
    * sides, so this should run after init has connected.
    */
   public final Block createDecoder(ChannelConfig config, Hashtable props)
   {
      sceneConfig = config ;
      properties = props ;
      String[] strings = new String [] {
         "",
         "      " + stationName + "      ",
         "      " + genre + "      ",
         "      " + description + "      ",
         "",
         "",
      } ;
      Material2DFields dp = new Material2DFields (defaultGains, true, 0.0f) ;
      AppearanceFields r = new AppearanceFields (dp, null) ;
      FontStyleFields fs = new FontStyleFields ("SANS", "BOLD", alignments, 18) ;
      TextFields tv = new TextFields (strings, fs, 77, config, props) ;
      return new ShapeFields (r, tv) ;
   }
   private long durationMs ;
   private String stationName ;
   private String genre ;
   private String description ;
   /**
    * Audio bytes between metadata blocks, from the response; 0 means the server sends none.
    */
   private int metaInterval ; 

   public final long getDuration()
   {
      return durationMs ; 
   }

   public final byte[] getIod()
   {
      return null ;
   }
   private TrackInfo[] trackInfos ;
   public final TrackInfo[] getChannelDescriptors ()
   {
      // Built once from the parser set up by init(String); track must be non-null on the first call.
      if (trackInfos == null) {
         trackInfos = new TrackInfo[1] ;
         DecoderSpecificInfo info = track.getTrackInfo () ;
         byte[] config = null ;
         if (info != null) {
            config = info.getConfig () ;
         } 
         trackInfos [0] = new TrackInfo (track.getTrackId (),
            track.getStreamType (), track.getObjectType (),
            track.getBufferSize (), config) ;
      }
      return trackInfos ;
   }
   public final boolean isConnected ()
   {
      return getDuration () != 0 ;
   }
   public final boolean hasInlineIod ()
   {
      return false ;
   }
   
   private String sourceUrl ;
   public final void init(String urlStr) throws IOException
   {
      sourceUrl = urlStr ;
      if (urlStr.indexOf ("://") == -1) {
         URL url = new URL ("file", "", urlStr) ;
         init (url) ;
         return ;
      } else {
         if (urlStr.toLowerCase().startsWith ("icy://") == true) {
            openIcy (urlStr) ;
         } else if (urlStr.toLowerCase().startsWith ("http://") == true) {
            resolveHost (new URL (urlStr)) ;
         } else {
            throw new MalformedURLException ("Invalid ICY URL: " + urlStr) ;
         }
      }

      connect (false) ;    
      track = MediaParser.createParser (supportedExtension, stream) ;
      getChannelDescriptors () ;
      halt () ;
      closeConnection () ;
   }
   private void closeConnection() throws IOException
   {
      // Each close error is ignored and each field cleared, so this can run again on a partly open
      // or already closed connection.
      if (input != null) {
         try {
             input.close () ;
         } catch (IOException ioex) {
         }
         input = null ;
      }
      if (output != null) {
         try {
            output.close () ;
         } catch (IOException ioex) {
         }
         output = null ;
      }
      if (socket != null) {
         try {
         socket.close () ;
         } catch (IOException ioex) {
         }
         socket = null ;
      }
      stream = null ;
   }
   private URL playlistUrl ;
   /**
    * Tries the playlist entries in order and keeps the first one init(String) accepts. If none works, the
    * last failure's message is rethrown. A negative entry duration is stored as 0, which makes
    * isConnected report false.
    */
   public final void init(URL url) throws IOException
   {
      // Same permission requests as connect(), made before the playlist URL is opened.
      if (Environment.isMicrosoftVM()) {
         try {
            if (Class.forName ("com.ms.security.PolicyEngine") != null) {
               PolicyEngine.assertPermission (PermissionID.NETIO) ;
            }
         } catch (Throwable th) {
         }
      }
      if (Environment.isNetscapeVM()) {
         try {
            PrivilegeManager.enablePrivilege ("TerminalEmulator") ;
         } catch (Throwable th) {
         }
      }
      playlistUrl = url ;
      PlaylistReader reader = new PlaylistReader (url.openStream ()) ;
      Enumeration en = reader.entries () ;
      boolean success = false ;
      String msg = null ;
      while (en.hasMoreElements () && success == false) {
         PlaylistEntry pe = (PlaylistEntry) en.nextElement () ;
         try {
            init (pe.getUrl ()) ;
            durationMs = pe.getDuration () ;
            if (durationMs < 0) {
               durationMs = 0 ;
            }
            success = true ;
         } catch (IOException ex) {
            msg = ex.getMessage () ;
         }
      }
      if (success != true) {
         if (msg == null) {
            msg = "No playable content found in playlist" ;
         }
         throw new IOException (msg) ;
      }
   }
   private Socket openSocket (String host, int port) throws IOException {
	   // Turns off Nagle's algorithm on the new socket; a connect failure propagates as
	   // IOException.
	   Socket socket = null ;
       try {
          socket = new Socket (host, port) ;
          socket.setTcpNoDelay (true) ;
          return socket ;
       } catch (IOException ioex) {
          throw ioex ;
       }
   }
   private void openIcy (String url) throws IOException {
      // check valid string
      if (url == null || url.length () <= "icy://".length ()) {
         throw new IOException ("Invalid icy url: " + url) ;
      } else {
         // transform into http
         url = "http://" + url.substring ("icy://".length ()) ;
         resolveHost (new URL (url)) ;
      }
   }
   private void resolveHost (URL url) throws IOException {
      host = url.getHost () ;
      // will fail if not resolved
      address = InetAddress.getByName (host) ; 
      port = url.getPort () ;
      if (port == -1) {
         port = 8000 ;
      }
      path = url.getFile () ;
      if (path.length () == 0) {
         path = "/" ;
      }
   }
   public final void pauseService() throws IOException
   {
   }
   public final void resumeService() throws IOException
   {
   }
   public final void setStartTime(long timeMs) throws IOException
   {
   }
   public static void setStreamTitle (IcyRadioSource source, String s) {
      // The entry point IcyMetadataInputStream uses to pass metadata text to its owning source.
      source.setStreamTitle (s) ;
   }

   public final synchronized void play() throws IOException
   {
      // Reconnects with metadata handling on and builds a new parser over the stream. If
      // createChannel already made a SamplePump, possibly with the null track left by init, it
      // gets the new parser here.
      connect (true) ;
      track = MediaParser.createParser (supportedExtension, stream) ;
      if (audioPump != null) {
         audioPump.setParser (track) ;
      }
   }
   public final void halt() throws IOException
   {
      // Closes the pump and the writer, then drops the parser and the connection. streamTitle is
      // cleared so the first title after the next play() is sent even if it has not changed.
      if (audioPump != null) {
         audioPump.close () ;
      }
      if (sink != null) {
         sink.close () ;
      }
      audioPump = null ;
      track = null ;
      closeConnection () ;
      streamTitle = "" ;
   }
   public synchronized final Channel createChannel(int id, boolean sharedClock) throws IOException
   {
      // Only channel id 1 is served; the returned SamplePump is kept so play() and halt() can
      // reach it.
      if (id != 1) {
         return null ;
      }
      return audioPump = new SamplePump (track, sharedClock) ;
   }
   public final boolean isPaused ()
   {
      return false ;
   }
   public final boolean supportsPause ()
   {
      return false ;
   }
   public final boolean isStarted ()
   {
      return false ;
   }
   static {
      // Set once here and shared by every shape createDecoder builds.
      defaultGains = new float [] {
         0.0f, 1.0f, 0.0f 
      } ;
      alignments = new String [] {
         "MIDDLE", "MIDDLE" 
      } ;
   }
   private static final float[] defaultGains ;
   private static final String[] alignments ;
}
