/*
 * Demultiplexes one file or URL stream. The stream holds a header with the codec block returned by
 * getIod (and, in its 'M4' form, the duration), then a table of track ids, then packets. Each
 * packet is a track-index byte, a length byte and that many payload bytes. play() starts a thread
 * in run() that hands each payload to the PacketSink set for its track index, waits while no sink
 * is set, and can pace itself to the setBandwidthLimit rate. createChannel maps a track id to its
 * index for a DemuxTrackChannel. halt() stops and joins the thread, which closes the input;
 * close() also forgets the header, so the next open parses it again.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDemuxSource extends DmifService implements Runnable {
   /**
    * Indexed by position in the header's track table, not by track id; a null entry makes run()
    * wait before delivering that track's packets.
    */
   private PacketSink [] trackSinks ;
   private byte [] codecData ;
   private int trackCount ;
   private int [] trackIds ;
   private Thread thread ; // For demux thread
   private volatile boolean stopped=true ;
   /**
    * Target rate in bits per second from setBandwidthLimit; zero or negative turns off both pacing
    * and the final average-rate report.
    */
   private long bitrate ;
   private long bytesRead ;
   private long startTimeMs ;
   private boolean fromUrl ;
   private String filePath ;
   private URL url ;
   private DataInputStream input ;
   /**
    * Byte length of the header plus track table. Non-zero means they were already read, so a
    * reopened stream only skips past them.
    */
   private long dataOffset ;
   private long durationMs ;
   public final boolean isStarted ()
   {
      return true ;
   }
   public final boolean isPaused ()
   {
      return false ;
   }
   /**
    * Looks the id up in the header's table and hands its index to the new DemuxTrackChannel. An
    * unknown id, or any id before the table is read, throws IOException.
    */
   public final Channel createChannel(int id, boolean sharedClock) throws IOException
   {
      int i ;
      for (i = 0; i < trackCount; i++) {
         if (id == trackIds [i]) {
            break ;
         }
      }
      if (i == trackCount) {
         throw new IOException () ;
      }
      return new DemuxTrackChannel (i, this) ;
   }
   /**
    * Takes a table index, not a track id. Once the entry is null, run() holds any packet for that
    * index until a new sink is set or the source stops.
    */
   public synchronized final void closeTrack(int id) throws IOException
   {
      if (trackSinks != null) {
         if (id < 0 || id >= trackCount) {
            throw new IOException () ;
         }
         // was opened ?
         if (trackSinks [id] != null) {
            // close the sink
            trackSinks [id].close () ;
         }
         // just be sure not to send anything anymore to this task
         trackSinks [id] = null ;
      }
   }
   /**
    * Stops the thread first so the run loop is no longer using the arrays reset here, then closes
    * the input that an open without play() leaves. A zero dataOffset makes the next open parse
    * the headers again.
    */
   public synchronized final void close ()
   {
      halt () ;
      try {
         if (input != null) {
            input.close () ;
         }
      } catch (IOException ex) {
      }
      input = null ;
      dataOffset = 0 ;
      codecData = null ;
      trackCount = 0 ;
      trackIds = null ;
      trackSinks = null ;
   }
   public final long getDuration ()
   {
      return durationMs ;
   }
   public final byte[] getIod ()
   {
      return codecData ;
   }
   public final TrackInfo[] getChannelDescriptors ()
   {
      return null ;
   }
   public final boolean isConnected ()
   {
      return durationMs != 0 ;
   }
   public final boolean hasInlineIod ()
   {
      return true ;
   }
   public final void init (String urlStr) throws IOException, MalformedURLException
   {
      fromUrl   = false ;
      filePath  = urlStr ;
      openInput () ;
   }
   public final void init (URL url) throws IOException
   {
      fromUrl = true ;
      this.url = url ;
      openInput () ;
   }
   private final void openInput() throws IOException
   {
      if (input == null) {
         if (fromUrl) {
            input = new DataInputStream (url.openStream ()) ;
         } else {
            input = new DataInputStream (new FileInputStream (filePath)) ;
         }
         // get headers
         parseHeaders () ;
      }
   }
   public final void pauseService()
   {
   }
   /**
    * Returns the number of bytes consumed so parseHeaders can add it to dataOffset. A stream not
    * starting with 'M4' uses those two bytes as the codec block length: 0x0010 reads 16 bytes and
    * returns 18.
    */
   private final int readHeader () throws IOException
   {
      int len ;
      long v1, v2 ;
      int headlen = 0 ;

      len = input.readUnsignedShort () ;
      headlen += 2 ;
      if (len == 0x4D34) { // 'M4'
         if (input.readUnsignedShort () != 0x5846) { // 'XF'
            throw new IOException ("Unrecognized file format") ;
         }
         headlen += 2 ;            
         input.readByte () ; // ignored
         input.readByte () ; // ignored
         input.readByte () ; // ignored
         input.readByte () ; // ignored
         // Unsigned 32-bit timescale. A duration of 900000 at timescale 90000 gives 900000 * 1000
         // / 90000 = 10000 ms; a zero timescale leaves durationMs unchanged.
         long timescale = input.readInt () & 0xFFFFFFFFL ;
         long duration = input.readLong () ;
         if (timescale != 0) {
            durationMs = duration * 1000 / timescale ;
         }
         // Covers the four ignored bytes, the timescale and the 8-byte duration.
         headlen += 16 ;
         v1 = input.readInt () & 0xFFFFFFFFL ;
         v2 = input.readInt () & 0xFFFFFFFFL ;
         headlen += 8 ;
         // length-prefixed blocks, ended by a zero length
         len = input.readUnsignedShort () ;
         headlen += 2 ;
         // skip them
         while (len > 0) {
            headlen += len ;
            input.skipBytes (len) ;
            len = input.readUnsignedShort () ;
            headlen += 2 ;
         }
         // After the zero terminator comes the codec block length used below.
         len = input.readUnsignedShort () ;
         headlen += 2 ;
      }
      codecData = new byte [len] ;
      input.readFully (codecData, 0, len) ;

      headlen += len ;
      return headlen ;
   }
   /**
    * On a reopened stream, the else branch skips the header bytes counted on the first open, so
    * dataOffset must match exactly what readHeader and readTrackTable consume.
    */
   final private void parseHeaders () throws IOException
   {
      // all headers and iod
      if (dataOffset == 0) {
         dataOffset = 0 ;
         dataOffset += readHeader () ;
         dataOffset += readTrackTable () ;
      } else {
         input.skip (dataOffset) ;
      }
   }
   /**
    * The count is one unsigned byte, so there are at most 255 tracks; each id takes two bytes,
    * hence the returned 1 + 2 * trackCount.
    */
   private final int readTrackTable() throws IOException
   {
      // read number of tracks
      trackCount = input.readUnsignedByte () ;
      // track ids
      trackIds = new int [trackCount] ;
      // track sinks
      trackSinks = new PacketSink [trackCount] ;

	  for (int i=0; i<trackCount; i++) {
         trackIds [i] = input.readUnsignedShort () ;
         trackSinks [i] = null ;
      }
      return 1 + trackCount * 2 ;         
   }
   public final void resumeService()
   {
   }
   /**
    * An end of file at a packet boundary ends the loop normally, and any other exception ends it
    * silently. The finally block always closes and drops the input and marks the source stopped.
    */
   public final void run()
   {
      try {
         int ch ;
         int mux ;

         if (bitrate > 0) {
            bytesRead = 0 ;
			// Starting one millisecond back keeps now - startTimeMs above zero in the final
			// average even if the clock has not moved.
			startTimeMs = Clock.now () - 1 ;
         }
         while (stopped != true) {
            try {
               ch = input.readUnsignedByte () ;
            } catch (EOFException ex) {
               break ;
            }
            mux = input.readUnsignedByte () ;
            if (ch >= trackCount) {
               // packet for a track not listed in the header
               input.skipBytes (mux) ;
            } else if (ch >= 0) {
               // wait for track to be created
               while (stopped != true && trackSinks [ch] == null) {
                  Thread.sleep (19) ;
               }
               if (stopped != true) {
                  // The sink reads mux bytes straight from input, so it must consume exactly that
                  // many for the next read to land on a packet header.
                  trackSinks [ch].write (input, mux, 0, true) ;
                  if (bitrate > 0) {
                     // Counts the two header bytes too. With bitrate 64000 and 8000 bytes sent,
                     // therTime is 8000 * 8000 / 64000 = 1000 ms. If only 600 ms have passed, dt
                     // is 400, and the thread sleeps in slices of at most 49 ms until less than 10
                     // ms remain or the source stops.
                     bytesRead += (mux + 2) ;
                     long now = Clock.now () ;
                     long therTime = bytesRead * 8000L / bitrate ;
                     long dt = therTime - (now - startTimeMs) ;
                     if (dt > 0) {
                        long until = now + dt ;
                        while ((now = Clock.now ()) < until && until - now >= 10) {
                           Thread.sleep (Math.min (49, Clock.delay(until - now))) ;
                           if (stopped == true) {
                              break ;
                           }
                        }
                     }
                  }
               } else {
                  break ;
               }
            }
         }
      } catch (Exception ex) {
      } finally {
         if (bitrate > 0) {
            long now = Clock.now () ;
            System.out.println("Im1FileDmifService: demux average bitrate achieved : " + bytesRead * 8000L / (now - startTimeMs)) ;
         }
         try {
            input.close () ;
         } catch (IOException ex) {
         }
         input = null ;
         thread = null ;
         // Set also at the end of the file, so play() can start the source again.
         stopped = true ;
      }
   }
   public final void setStartTime(long timeMs) throws IOException
   {
   }
   public final void setBandwidthLimit (long bps) throws IOException
   {
      bitrate = bps ;
   }
   /**
    * No bounds check: track must be an index below trackCount, and the track table must already
    * have been read.
    */
   public final void setTrackSink (int track, PacketSink sink)
   {
      trackSinks [track] = sink ;
   }
   public final void play() throws IOException
   {
      // A running demux thread makes this throw. Otherwise the input is reopened if run() or
      // close() dropped it, and a new thread is started.
      if (stopped != true) {
         throw new IOException ("Im1FileDmifService: start() but thread still running...") ;
      }
      openInput () ;
      stopped = false ;
      thread = new Thread (this) ;
      thread.start () ;
   }
   public final void halt()
   {
      // stopped is set before taking the lock so run() can leave its wait and pacing loops.
      // Flushing under the lock keeps closeTrack from clearing a sink mid-flush. The thread is
      // joined in 49 ms slices, ignoring interrupts, so on return run() has finished and closed
      // the input.
      stopped = true ;
      synchronized (this) {
         if (trackSinks != null) {
            for (int i = 0; i < trackCount; i++) {
               if (trackSinks [i] != null) {
                  trackSinks [i].flush () ;
               } 
            }
         }
      }
      Thread t = thread ;
      if (t != null) {
         while (t.isAlive ()) {
            try {
               t.join (49) ;
            } catch (InterruptedException irex) {
            }
         }
      }
   }
   public final boolean supportsPause ()
   {
      return false ;
   }
}
