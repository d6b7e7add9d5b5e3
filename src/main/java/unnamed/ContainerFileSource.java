/*
 * Reads a container file or URL through AviParser, keeps at most one track for
 * VideoElementaryStreamReader and one second track for a parser class picked by that track's state
 * code, and serves each as a ReaderThreadTask channel. init() opens the stream and builds both
 * MediaParser objects right away. play() only sets the open flag, unless halt() has cleared the
 * parser; then it reopens the saved path or URL and parses again. The first parse fixes which
 * track indexes and ids are used, and later parses reuse that choice. createChannel blocks for a
 * short while until play() has run.
 */
package unnamed;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import netscape.security.PrivilegeManager;

public class ContainerFileSource extends DmifService {
   private AviParser parser ;
   /**
    * Ids are handed out in the order tracks are chosen while scanning, so the first chosen track
    * gets 3 and the second 4. With a state-100 track at index 0 and a state-0 track at index 1,
    * secondTrackId is 3 and videoTrackId is 4.
    */
   private int nextTrackId = 3 ;
   /**
    * -1 means no track was chosen for this slot, and parseTracks then neither enables it nor
    * builds a reader for it.
    */
   private int videoTrackIndex = -1 ;
   private int secondTrackIndex = -1 ;
   private Class videoParserClass ;
   private Class secondParserClass ;
   private MediaParser videoTrack ;
   private MediaParser secondTrack ;
   private int videoTrackId ;
   private int secondTrackId ;
   private Channel videoStream ;
   private Channel secondStream ;
   /**
    * Set after the first scan, so later parseTracks calls after halt() keep the same track
    * indexes, ids and parser classes.
    */
   private boolean tracksParsed ;
   private boolean fromUrl ;
   private String filePath ;
   private URL url ;
   private long durationMs ;
   private TrackInfo[] trackInfos ;
   /**
    * Written by play() and halt() and polled by createChannel, which may run on another thread.
    */
   private volatile boolean open ;
   private InputStream input ;
   public final boolean isStarted ()
   {
      return true ;
   }
   public final boolean isPaused ()
   {
      return false ;
   }
   /**
    * Polls the open flag up to 50 times, 49 ms apart (about 2.5 s), ignoring interrupts, and
    * returns null if play() has not run by then. Only the two track ids from parseTracks get a
    * channel; any other id gives null. The new task is kept so halt() can close it.
    */
   public final Channel createChannel (int track, boolean sharedClock) throws IOException
   {
      if (open != true) {
         for (int i = 0; i < 50 && open != true; i++) {
            try {
               Thread.sleep (49) ;
            } catch (InterruptedException irex) {
            }
         }
      }
      if (open != true) {
         return null ;
      }
      ReaderThreadTask channel = null ;
      if (track == videoTrackId) {
         videoStream = channel = new ReaderThreadTask (track, videoTrack, sharedClock) ;
      } else if (track == secondTrackId) {
         secondStream = channel = new ReaderThreadTask (track, secondTrack, sharedClock) ;
      }
      return channel ;
   }
   /**
    * Runs on every open. The scan that chooses tracks happens only once, but the enable, seal and
    * reader-creation steps repeat for each new AviParser, since halt() drops the previous one.
    * Keeping the stream in input lets halt() close it.
    */
   private final void parseTracks (InputStream stream) throws IOException
   {
      input = stream ;
      parser = new AviParser (stream) ;
      if (tracksParsed != true) {
         durationMs = parser.getMaxDuration () ;
         AviTrack[] tracks = parser.getTracks () ;
         // Only the first loadable track of each kind is kept: states 0 and 1 share the video
         // slot, 100 and 102 share the second slot, and other states are ignored. If Class.forName
         // fails, the slot stays -1, so a later track of the same kind is tried.
         for (int i = 0; i < tracks.length; i++) {
            switch (tracks [i].getState ()) {
               case 0:
                  if (videoTrackIndex == -1) {
                     try {
                        videoParserClass = Class.forName ("unnamed.VideoElementaryStreamReader") ;
                        videoTrackIndex = i ;
                        videoTrackId = nextTrackId ++ ;
                     } catch (Exception ex) {
                     }
                  }
                  break ;
               case 1:
                  if (videoTrackIndex == -1) {
                     try {
                        videoParserClass = Class.forName ("unnamed.VideoElementaryStreamReader") ;
                        videoTrackIndex = i ;
                        videoTrackId = nextTrackId ++ ;
                     } catch (Exception ex) {
                     }
                  }
                  break ;
               case 100:
                  if (secondTrackIndex == -1) {
                     try {
                        secondParserClass = Class.forName ("unnamed.Mp3Parser") ;
                        secondTrackIndex = i ;
                        secondTrackId = nextTrackId ++ ;
                     } catch (Exception ex) {
                     }
                  }
                  break ;
               case 102:
                  if (secondTrackIndex == -1) {
                     try {
                        secondParserClass = Class.forName ("unnamed.AacParser") ;
                        secondTrackIndex = i ;
                        secondTrackId = nextTrackId ++ ;
                     } catch (Exception ex) {
                     }
                  }
                  break ;
            }
         }
         tracksParsed = true ;
      }
      // now enable the tracks
      if (videoTrackIndex != -1) {
         parser.enableTrack (videoTrackIndex) ;
      }
      if (secondTrackIndex != -1) {
         parser.enableTrack (secondTrackIndex) ;
      }
      // Readers are opened only after the set of enabled tracks has been sealed.
      parser.seal () ;
      // create the tracks
      if (videoTrackIndex != -1) {
         AviTrack track = parser.getTrack (videoTrackIndex) ;
         // The track's scale and rate are passed through, and isSpecial() decides whether
         // createTrack uses them.
         videoTrack = createTrack (videoParserClass, videoTrackId,
            parser.openTrackReader (videoTrackIndex),
            track.getScale (), track.getRate (),
            track.isSpecial ()
         ) ;
      }
      if (secondTrackIndex != -1) {
         AviTrack track = parser.getTrack (secondTrackIndex) ;
         secondTrack = createTrack (secondParserClass, secondTrackId,
            parser.openTrackReader (secondTrackIndex),
            track.getScale (), track.getRate (),
            track.isSpecial ()
         ) ;
      }
   }
   public synchronized final void close () throws IOException
   {
      // Only this entry point holds the object lock; halt() itself is not synchronized.
      halt () ;
   }
   private final void setTrackInfo (int index, MediaParser track)
   {
      // Fills one slot of trackInfos from a built MediaParser; the decoder config stays null when
      // the track reports no DecoderSpecificInfo.
      DecoderSpecificInfo info = track.getTrackInfo () ;
      byte[] config = null ;
      if (info != null) {
         config = info.getConfig () ;
      }
      trackInfos [index] = new TrackInfo (track.getTrackId (), track.getStreamType (),
         track.getObjectType (), track.getBufferSize (), config) ;
   }
   public final long getDuration ()
   {
      return durationMs ;
   }
   public final byte[] getIod ()
   {
      return null ;
   }
   /**
    * Returns null when no class is given. Any failure other than IOException becomes an
    * IOException without a message. The flag picks the variant that takes the track's scale and
    * rate.
    */
   private final MediaParser createTrack (Class clazz, int track, InputStream in, long scale, long rate, boolean withRate) throws IOException
   {
      MediaParser inDecoder = null ;
      if (clazz != null) {
         try {
            // The class must have an accessible no-argument constructor and implement MediaParser;
            // otherwise the failure turns into the bare IOException below.
            inDecoder = (MediaParser) clazz.newInstance () ;
            if (withRate) {
               inDecoder.setInputWithRate (track, in, 0, scale, rate) ;
            } else {
		inDecoder.setInputWithDuration (track, in, 0) ;
            }
         } catch (IOException ioex) {
            throw ioex ;
         } catch (Exception ex) {
            throw new IOException () ;
         }
      }
      return inDecoder ;
   }
   public final TrackInfo[] getChannelDescriptors ()
   {
      // Built lazily and cached, video first and then the second track, so with both present index
      // 0 is video. With neither track built, nothing is cached and null is returned, so a later
      // call tries again.
      if (trackInfos == null) {
         int count = 0 ;
         int index = 0 ;
         if (videoTrack != null) {
            count ++ ;
         }
         if (secondTrack != null) {
            count ++ ;
         }
         if (count > 0) {
            trackInfos = new TrackInfo[count] ;
            if (videoTrack != null) {
               setTrackInfo (index ++, videoTrack) ;
            }
            if (secondTrack != null) {
               setTrackInfo (index ++, secondTrack) ;
            }
         }
      }
      return trackInfos ;
   }
   public final boolean isConnected ()
   {
      // durationMs comes from AviParser.getMaxDuration in parseTracks, so a zero duration reports
      // not connected.
      return durationMs != 0 ;
   }
   public final boolean hasInlineIod ()
   {
      return false ;
   }
   public final void init (String path) throws IOException, MalformedURLException
   {
      // Asks the host VM's security API for file-read permission when Environment reports that VM.
      // Errors here are ignored, and opening the file decides the outcome.
      if (Environment.isMicrosoftVM()) {
         try {
            if (Class.forName ("com.ms.security.PolicyEngine") != null) {
               PolicyEngine.assertPermission (PermissionID.FILEIO) ;
            }
         } catch (Throwable th) {
         }
      }
      if (Environment.isNetscapeVM()) {
         try {
            PrivilegeManager.enablePrivilege ("UniversalFileRead") ;
         } catch (Throwable th) {
         }
      }

      fromUrl  = false ;
      filePath = path ;
      // Parsing here makes the duration and descriptors available before play().
      parseTracks (new FileInputStream (filePath)) ;
   }
   public final void init (URL url) throws IOException
   {
      fromUrl = true ;
      this.url = url ;
      parseTracks (url.openStream ()) ;
   }
   public final void pauseService()
   {
   }
   public final void resumeService()
   {
   }
   public final void setStartTime(long timeMs) throws IOException
   {
   }
   public final void play() throws IOException
   {
      // parser is non-null right after init, so the first play() reuses that parse. After halt()
      // it is null and the stream is reopened, from the URL when no file path was given.
      if (parser == null) {
         if (filePath != null) {
            parseTracks (new FileInputStream (filePath)) ;
         } else {
            parseTracks (url.openStream ()) ;
         }
      }
      open = true ;
   }
   public final void halt() throws IOException
   {
      // Closes any channels made by createChannel, then the file or URL stream. The track choice,
      // ids and trackInfos are kept for the next play().
      open = false ;
      parser = null ;
      if (videoStream != null) {
         videoStream.close () ;
      }
      if (secondStream != null) {
         secondStream.close () ;
      }
      videoStream = null ;
      secondStream = null ;
      videoTrack = null ;
      secondTrack = null ;
      if (input != null) {
         input.close () ;
      }
      input = null ;
   }
   public final boolean supportsPause ()
   {
      return true ;
   }
}
