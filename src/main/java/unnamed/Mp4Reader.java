/*
 * Reads an MPEG-4 file into an Mp4BoxTree and answers per-track questions by walking from the
 * movie box down to each track's media, media information and sample table. The two-argument
 * constructor opens the file and calls readFrom, which parses either only the movie box or every
 * top-level box. It then calls loadMoov, which builds an initial object descriptor from the
 * movie's object descriptor data, swapping each track reference for that track's sample entry.
 * Handlers registered per track id override fields of those sample entries, and per-track counters
 * hold the read position of readSampleData. Codec class, media type, bitrate and decoder config
 * come from a track's ES descriptor when one parses, or else from the four-character sample entry
 * code.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;

public class Mp4Reader {

   /**
    * the root box of the <code>MP4</code> file
    */
   private final Mp4BoxTree boxes;

   private final String path;
   /**
    * Chooses the parse mode in readFrom and the way createDecoder reads a track's first sample.
    */
   private final boolean inMemory;
   private final boolean strict;

   private DataInputStream input;
   /**
    * Set by open and close so that a second close does not close the stream again.
    */
   private boolean closed;

   /**
    * Serialized initial object descriptor, filled by open and lazily by getMoovData; null when the
    * movie has no object descriptor data.
    */
   private byte[] moovData;
   /**
    * Set only by loadMoov, true when some descriptor entry has codec class 3.
    */
   private boolean segmented;

   /**
    * Track id to the next sample-description index for readSampleData; reset clears it.
    */
   private Hashtable readCounts = new Hashtable();
   /**
    * Track id to a TrackSampleStream or SampleReader; both put methods share this map, so a later
    * registration for an id replaces the earlier one whatever its type.
    */
   private Hashtable handlers = new Hashtable();

   private int trackCursor = 0;
   private int chunkCursor = 0;

   /**
    * Defaults to in-memory mode, which parses only the movie box.
    */
   public Mp4Reader(String path) throws IOException {
      this(path, true);
   }

   /**
    * Parses the file and builds the descriptor data during construction; the stream passed to open
    * is closed in the finally block whether or not parsing succeeds.
    */
   public Mp4Reader(String path, boolean inMemory) throws IOException {
      this(path, inMemory, false);
      FileInputStream psiInput = new FileInputStream(path);
      try {
         open(new DataInputStream(psiInput));
      } finally {
         psiInput.close();
      }
   }

   /**
    * Stores the settings and an empty box tree without reading anything; boxes come from a later
    * readFrom call.
    */
   public Mp4Reader(String path, boolean inMemory, boolean strict) throws IOException {
      this.path = path;
      this.inMemory = inMemory;
      this.strict = strict;
      boxes = new Mp4BoxTree();
   }

   public final void putTrackReader(TrackSampleStream trackReader, int trackId) {
      handlers.put(new Integer(trackId), trackReader);
   }

   public final void putSampleReader(SampleReader reader, int track) {
      handlers.put(new Integer(track), reader);
   }

   public final void close() throws IOException {
      if (!closed) {
         closed = true;
         input.close();
      }
   }

   public final void removeTrackReader(int trackId) {
      handlers.remove(new Integer(trackId));
   }

   /**
    * Each override is applied only when the handler gives a non-null entry or a non-zero value, so
    * a zero start time or track id keeps what the descriptor already had.
    */
   private final void applyEsDescriptor(int trackId, EsDescriptor esDescriptor) throws BoxException {
      // look up a handler registered for this track
      SampleSource reader = (SampleSource) handlers.get(new Integer(trackId));
      if (reader == null) {
         return;
      }

      // copy sample description information
      SlConfigDescriptor slConfig = reader.getSampleEntry();
      if (slConfig != null) {
         esDescriptor.setSlConfig(slConfig);
      }

      // copy sample time information
      long time = reader.getStartTime();
      if (time != 0) {
         esDescriptor.getDescriptor().setStartTime(time);
      }

      // replace sample channel id
      int channelId = reader.getTrackId();
      if (channelId != 0) {
         esDescriptor.setStreamId(channelId);
      }
   }

   /**
    * Returns a track id, -1 for an unknown type word, or -2 when a known type matches no track or
    * a lookup throws IOException. For "id" the target is a track id; for the other words it is a
    * 1-based count among matching tracks, so ("video", 2) returns the second track whose type code
    * is 2.
    */
   public final int findTrackIndex(String type, int targetChannelId) {
      int desiredCodecClass = 0;
      boolean useChannelId = false;
      int defaultValue = -2;

      if (type.equalsIgnoreCase("any") || type.equalsIgnoreCase("media")) {
         // match any media track
         desiredCodecClass = 7;
      } else if (type.equalsIgnoreCase("id")) {
         // match a specific channel id
         useChannelId = true;
         desiredCodecClass = 7;
      } else if (type.equalsIgnoreCase("video")) {
         // match a video channel
         desiredCodecClass = 2;
      } else if (type.equalsIgnoreCase("audio")) {
         // match an audio channel
         desiredCodecClass = 1;
      } else if (type.equalsIgnoreCase("img") || type.equalsIgnoreCase("image")) {
         // match a still image
         desiredCodecClass = 4;
      } else {
         // An unknown type leaves desiredCodecClass at zero, so the search below is skipped.
         defaultValue = -1;
      }

      // we got an appropriate searching criterion
      if (desiredCodecClass != 0) {
         try {

            int channelId = 1;

            // Track ids are walked from 0 through getNextTrackId until it returns zero or less.
            int id = getNextTrackId(0);

            // walk all tracks
            while (id > 0) {

               if (useChannelId) {

                  // match by track id
                  if (id == targetChannelId) {
                     return id;
                  }

               } else {

                  // match by media type
                  int codecClass = getTypeCode(id);

                  // Type codes are single bits (1, 2, 4) or 128, so the mask 7 accepts codes 1, 2
                  // and 4 and never 128; a mask of 2 accepts only 2.
                  if ((desiredCodecClass & codecClass) == codecClass) {

                     // is this the channel'th match?
                     if (channelId == targetChannelId) {

                        // return the matching channel index
                        return id;

                     } else {

                        // continue looking
                        channelId++;
                     }
                  }
               }

               // search the next channel index
               id = getNextTrackId(id);
            }

            return defaultValue;

         } catch (IOException eof) {}
      }

      return defaultValue;
   }

   public final String getCodec(int trackId) throws BoxException {
      // Takes the box type of the first sample description entry, a four-character code such as
      // "mp4v".
      return this.boxes.getMovie().getTrack(trackId).getMedia().getMediaInfo().getSampleTable().getSampleDescriptions().getEntry(0).getBoxType();
   }

   /**
    * Returns the decoder from the track's ES descriptor when one parses; otherwise it builds one
    * from the codec code or the first sample's header, and returns null for other codecs or if an
    * IOException is caught.
    */
   public final DecoderSpecificInfo createDecoder(int trackId) {

      DecoderSpecificInfo decoder = null;

      try {

         // type from sample data inspection
         EsDescriptor esDescriptor = getEsDescriptor(trackId);

         // default type from track properties
         if (esDescriptor != null) {
            decoder = esDescriptor.getDescriptor().getDecoder();
         } else {

            String codec = getCodec(trackId);

            if ("s263".equals(codec) || "h263".equals(codec)) {

               decoder = new VisualConfig(1, new VisualObject(new VideoObject()));

            } else if ("DIVX".equals(codec) || "HV60".equals(codec) || "DX50".equals(codec)) {

               byte[] sampleInput;

               // get the first sample
               if (inMemory) {
                  // In memory the first sample comes through a SampleReader; otherwise
                  // readSampleBytes reads it straight from its box or referenced file.
                  SampleReader sampleReader = new SampleReader(this, trackId);
                  sampleInput = sampleReader.nextSample().getData();
                  sampleReader.close();
               } else {
                  sampleInput = readSampleBytes(trackId, 0);
               }

               // wrap the buffer
               BitStream sampleReader = new BitStream(sampleInput);

               // typify the first header
               int mediaType = sampleReader.readInt();
               // Rewinds the 32 bits just read, so the config parsers below start at the header.
               sampleReader.skipBits(-32);

               if (mediaType == 0x1b0) {

                  // visual object sequence
                  VisualConfig config = new VisualConfig();
                  config.read(sampleReader);
                  decoder = config;

               } else if (mediaType >= 0x100 && mediaType <= 0x11f) {

                  // normalize the start code and rewind
                  if (mediaType != 0x101) {
                     // A start code in 0x100..0x11f other than 0x101 is overwritten in the buffer
                     // with 0x101 and rewound before VideoObject parses it.
                     sampleReader.writeInt(0x101);
                     sampleReader.skipBits(-32);
                  }

                  decoder = new VisualConfig(1, new VisualObject(new VideoObject(sampleReader)));

               } else if (mediaType >= 0x120 && mediaType <= 0x12f) {

                  // Any other leading value leaves decoder null.
                  decoder = new VisualConfig(1, new VisualObject(new VideoObject(new OptionalVideoObjectLayer(sampleReader))));
               }
            }
         }

      } catch (IOException ex) {}

      return decoder;
   }

   /**
    * Estimates a bitrate from the track's four largest samples when no ES descriptor gives one;
    * any IOException leaves zero.
    */
   public final int getBitrate(int trackId) {

      int bitrate = 0;

      try {

         // type from sample data inspection
         EsDescriptor esDescriptor = getEsDescriptor(trackId);

         // default type from track properties
         if (esDescriptor != null) {
            bitrate = esDescriptor.getDescriptor().getBitrate();
         } else {

            String codec = getCodec(trackId);

            if ("s263".equals(codec) || "h263".equals(codec)) {
               // A fixed 81920 for the two H.263 sample entry codes.
               bitrate = 10 * 8192;
            } else {

               // the four largest samples
               int maximums[] = new int[4];

               // count total number of samples
               int sampleCount = getSampleCountOf(trackId);

               // get initial set for comparison
               int sampleSize = getSampleSizeAt(trackId, 0);

               // fill the initial set
               for (int in = 0; in < maximums.length; in++) {
                  // Every slot starts at the first sample's size, so a track with fewer than four
                  // samples counts the first size in the unused slots.
                  maximums[in] = sampleSize;
               }

               // find the top four sample sizes
               for (int count = 1; count < sampleCount; count++) {

                  sampleSize = getSampleSizeAt(trackId, count);

                  int in = 0;

                  // add to maximums set
                  while (in < maximums.length) {

                     // Inserts into the descending list: sizes 100, 300, 200 give
                     // [100,100,100,100], then [300,100,100,100], then [300,200,100,100].
                     if (sampleSize > maximums[in]) {

                        // outstrip this maximum, moving the smaller ones down
                        System.arraycopy(maximums, in, maximums, in + 1, maximums.length - in - 1);
                        maximums[in] = sampleSize;

                        break;
                     }

                     in++;
                  }
               }

               long total = 0;

               // sum the maximums
               for (int in = 0; in < maximums.length; in++) {
                  total += maximums[in];
               }

               // A single-sample track yields that sample's size, since all four slots hold it;
               // otherwise smaller totals get larger factors, so the 700 above becomes 11200, and
               // totals of 32000 or more stay as they are.
               if (sampleCount == 1) {

                  // divide bytes by maximum count
                  total /= maximums.length;

               } else if (total < 4000) {
                  // scale smaller totals up more
                  total *= 16;
               } else if (total < 8000) {
                  total *= 8;
               } else if (total < 16000) {
                  total *= 4;
               } else if (total < 32000) {
                  total *= 2;
               }

               bitrate = (int) total;
            }
         }

      } catch (IOException ex) {}

      return bitrate;
   }

   public final double getDuration() {
      // Seconds as movie-header duration over timescale, e.g. 90000 / 600 = 150.0; the double
      // division gives Infinity or NaN on a zero timescale.
      return boxes.getMovie().getMovieHeader().getDuration() / (double) boxes.getMovie().getMovieHeader().getTimescale();
   }

   public final int getEditCount(int trackId) throws BoxException {

      EditBox box = boxes.getMovie().getTrack(trackId).getEdit();

      // A track with no edit box reports zero edits.
      return box == null ? 0 : box.getEditList().getEntryCount();
   }

   public final double getSampleValueDouble(int trackId, int draw) throws BoxException {
      return getTrack(trackId).getEdit().getEditList().getValue(draw);
   }

   public final long getSampleOffset(int trackId, int frame) throws BoxException {
      return getTrack(trackId).getEdit().getEditList().getOffset(frame);
   }

   public final long getSampleTime(int trackId, int frame) throws BoxException {
      return getTrack(trackId).getEdit().getEditList().getTime(frame);
   }

   public final EsDescriptor getEsDescriptor(int trackId) throws BoxException,
         IOException {

      try {
         // Parses the first sample description entry's config bytes; a DescriptorException is
         // rethrown as BoxException with its text.
         byte[] sampleEntry = getSampleEntryBytes(trackId, 0);

         if (sampleEntry == null) {
            return null;
         }

         return new EsDescriptor(trackId, sampleEntry, sampleEntry.length);

      } catch (DescriptorException ex) {

         throw new BoxException(ex.toString());
      }
   }

   public final byte[] getSampleData(int trackId, int frame)
         throws BoxException {

      // return the sample entry data if the index is in range
      int indexCount = getSampleTableSize(trackId);

      // Indexes are checked against the number of sample description entries, not the sample
      // count, so out-of-range frames return null.
      if (frame < 0 || frame >= indexCount) {
         return null;
      }

      return getSampleEntryBytes(trackId, frame);
   }

   public final String getPath() {
      return path;
   }

   // first sample entry with the track handler's overrides applied
   public final EsDescriptor readSampleBox(int trackId)
         throws BoxException, IOException {

      try {
         // Like getEsDescriptor, but bounds-checked through getSampleData and passed through the
         // track's registered handler overrides.
         byte[] byteData = getSampleData(trackId, 0);

         if (byteData == null) {
            return null;
         }

         EsDescriptor esDescriptor = new EsDescriptor(trackId, byteData, byteData.length);

         // substitute the default resource id
         applyEsDescriptor(trackId, esDescriptor);

         return esDescriptor;

      } catch (DescriptorException ex) {

         throw new BoxException(ex.toString());
      }
   }

   public final int getHandlerType(int trackId) throws BoxException {
      return getTrack(trackId).getMedia().getHandler().getHandlerType();
   }

   public final byte[] getDataRefBytes(DataEntryBox entry) throws BoxException {

      if (entry instanceof URLBox) {

         // return URL bytes
         URLBox urlBox = (URLBox) entry;

         return urlBox.getLocation();

      } else if (entry instanceof URNBox) {

         // return URN bytes
         URNBox urnBox = (URNBox) entry;

         return urnBox.getLocation();
      } else {
         throw new BoxException();
      }
   }

   public final int getMediaTimescale(int trackId) throws BoxException {
      return getTrack(trackId).getMedia().getMediaHeader().getTimescale();
   }

   public final int getMovieTimescale() {
      return this.boxes.getMovie().getMovieHeader().getTimescale();
   }

   public final int getMovieTrackCount() {
      return boxes.getMovie().getTrackCount();
   }

   public final byte[] readSampleData(int trackId) throws BoxException {
      Integer key = new Integer(trackId);

      // next index to read for this track
      int index = 0;

      Integer frame = (Integer) readCounts.get(key);
      if (frame != null) {
         index = frame.intValue();
      }
      // The counter advances on every call, even once getSampleData starts returning null past the
      // last entry; reset sets all counters back to zero.
      readCounts.put(key, new Integer(index + 1));
      return getSampleData(trackId, index);
   }

   // next sample entry of the track
   public final EsDescriptor readNextEsDescriptor(int trackId) throws BoxException, IOException {

      try {
         byte[] byteData = readSampleData(trackId);

         if (byteData == null) {
            return null;
         }

         EsDescriptor esDescriptor = new EsDescriptor(trackId, byteData, byteData.length);

         // substitute the default resource id
         applyEsDescriptor(trackId, esDescriptor);

         return esDescriptor;

      } catch (DescriptorException ex) {
         throw new BoxException(ex.toString());
      }
   }

   public final int getNextTrackId(int trackId) throws BoxException {
      // id of the track after the given one
      return boxes.getMovie().getNextTrackId(trackId);
   }

   public final byte[] getMetaData() {
      ObjectDescriptorBox bifsBox = boxes.getMovie().getObjectDescriptor();
      // Null when the movie has no object descriptor box; parseBoxTree then returns null.
      return bifsBox == null ? null : bifsBox.getData();
   }

   public final int getMediaType(int trackId) {

      int type = 0;

      try {

         // type from sample data inspection
         EsDescriptor esDescriptor = getEsDescriptor(trackId);

         // default type from track properties
         if (esDescriptor != null) {
            type = esDescriptor.getMediaType();
         } else {

            String codec = getCodec(trackId);

            if ("jpeg".equals(codec)) {
               type = 108;
            } else if ("png ".equals(codec)) {
               type = 109;
            } else if ("mp4v".equals(codec) || "DIVX".equals(codec) || "HV60".equals(codec) || "DX50".equals(codec)) {

               type = 32;

            } else if ("s263".equals(codec) || "h263".equals(codec)) {
               type = 32;
            } else if ("mp4a".equals(codec)) {
               type = 64;
            } else if (".mp3".equals(codec)) {
               type = 107;
            } else if ("avc1".equals(codec)) {
               type = 127;
            }
         }

      } catch (IOException eof) {}

      return type;
   }

   public final int getCompositionOffset(int trackId, int run)
         throws BoxException {
      SampleTableBox table = boxes.getMovie().getTrack(trackId).getMedia().getMediaInfo().getSampleTable();

      // Unlike getDegradationPriority, a missing table here throws instead of giving a default.
      if (!table.hasCompositionOffsets()) {
         throw new BoxException();
      }

      return table.getCompositionOffsets().getValue(run);
   }

   public final int getSampleCountOf(int trackId) throws BoxException {
      return getTrack(trackId).getMedia().getMediaInfo().getSampleTable().getSampleSizes().getSampleCount();
   }

   public final byte[] readSampleBytes(int trackId, int frame)
         throws BoxException, IOException {

      TrackBox channel = getTrack(trackId);
      SampleTableBox tableBox = channel.getMedia().getMediaInfo().getSampleTable();

      // The sample description chosen for this sample gives the data reference index used to pick
      // the file holding its bytes.
      int sampleId = tableBox.getSampleChunkId(frame);

      // extract data-entry index from the sample description
      short dataEntryIndex = tableBox.getSampleDescriptions().getEntry(sampleId).getDataReferenceIndex();

      // map index to data reference
      DataEntryBox entry = (getTrack(trackId).getMedia().getMediaInfo()).getDataInformation().getDataReferences().getReference(dataEntryIndex);

      // compute byte offset in file
      long byteOffset = tableBox.getSampleOffset(frame);

      // compute sample size
      int sampleSize = tableBox.getSampleSizes().getSampleSize(frame);

      // extract data
      byte[] data;

      // Self-contained samples are read from the tree's media data boxes, and readSample returns
      // null when none holds the range; other references are opened as a separate file.
      if (entry.isSelfContained()) {

         // look up whether this is a sync sample
         boolean isSynchronization = tableBox.isSync(frame);

         data = boxes.readSample(isSynchronization, byteOffset, sampleSize);

      } else {

         // get the data reference filename
         String dataRef = new String(getDataRefBytes(entry));

         // check for none-absolute path
         if (!(new File(dataRef)).isAbsolute() && hasPath()) {

            File f = new File(getPath());

            String filePath = f.getAbsolutePath();

            // Removing the file name from its absolute path leaves the directory with its trailing
            // separator, so "/media/a.mp4" with reference "b.dat" resolves to "/media/b.dat".
            filePath = filePath.substring(0, filePath.length() - f.getName().length());

            // files are relative to the MP4 file
            dataRef = new StringBuffer().append(filePath).append(dataRef).toString();
         }

         RandomAccessFile mp4File = new RandomAccessFile(dataRef, "r");

         // point to start of data
         mp4File.seek(byteOffset);

         // allocate byte array
         data = new byte[sampleSize];

         // read the data
         mp4File.readFully(data);

         // close the file
         mp4File.close();
      }

      return data;
   }

   public final int getSampleDeltaAt(int trackId, int runNumber)
         throws BoxException {
      return getTrack(trackId).getMedia().getMediaInfo().getSampleTable().getTimeToSample().getDelta(runNumber);
   }

   public final short getDegradationPriority(int trackId, int run)
         throws BoxException {

      SampleTableBox table = getTrack(trackId).getMedia().getMediaInfo().getSampleTable();

      if (table.hasDegradationPriorities()) {

         // The int from the table is narrowed to short; a track with no priority table reports
         // zero.
         int sampleIndex = table.getDegradationPriorities().getValue(run);

         return (short) sampleIndex;

      } else {

         // no table present
         return 0;
      }
   }

   /**
    * Counts sample description entries, which bounds getSampleData and readSampleData.
    */
   public final int getSampleTableSize(int trackId) throws BoxException {
      return getTrack(trackId).getMedia().getMediaInfo().getSampleTable().getSampleDescriptions().getEntryCount();
   }

   public final byte[] getSampleEntryBytes(int trackId, int frame)
         throws BoxException {

      return getTrack(trackId).getMedia().getMediaInfo().getSampleTable().getSampleDescriptions().getEntry(frame).getConfigBytes();

   }

   public final boolean isSegmented() {
      return this.segmented;
   }

   public final String getDataRefPath(DataEntryBox entry) throws BoxException {

      // Unlike readSampleBytes, a relative reference is resolved against getPath without checking
      // hasPath first.
      if (entry.isSelfContained()) {

         // data lives in the MP4 file itself
         return getPath();

      } else {

         // get the data reference filename
         String dataRef = new String(getDataRefBytes(entry));

         // check for relative path
         if ((new File(dataRef)).isAbsolute()) {

            return dataRef;

         } else {

            File f = new File(getPath());

            String filePath = f.getAbsolutePath();

            filePath = filePath.substring(0, filePath.length() - f.getName().length());

            // resolve relative to the MP4 file
            return new StringBuffer().append(filePath).append(dataRef).toString();
         }

      }
   }

   public final boolean isSyncSample(int trackId, int frame)
         throws BoxException {

      SampleTableBox table = getTrack(trackId).getMedia().getMediaInfo().getSampleTable();

      // Tracks without a sync sample table count every sample as a sync sample.
      if (!table.hasSyncSamples()) {

         // without a sync table every sample is a sync sample
         return true;

      } else {

         // look up sync samples
         return table.getSyncSamples().isSync(frame);
      }
   }

   public final int getSampleSizeAt(int trackId, int frame) throws BoxException {

      SampleTableBox table = getTrack(trackId).getMedia().getMediaInfo().getSampleTable();

      // compute sample size
      return table.getSampleSizes().getSampleSize(frame);
   }

   public final boolean hasPath() {
      return path != null;
   }

   public final int getCodecClass(int trackId) {

      int result = 0;

      try {

         // type from sample data inspection
         EsDescriptor esDescriptor = getEsDescriptor(trackId);

         // default type from track properties
         if (esDescriptor != null) {

            result = esDescriptor.getCodecClass();

         } else {

            String codec = getCodec(trackId);

            if ("jpeg".equals(codec) || "png ".equals(codec)
                  || "mp4v".equals(codec) || "DIVX".equals(codec) || "HV60".equals(codec) || "DX50".equals(codec)
                  || "s263".equals(codec) || "h263".equals(codec)
                  || "avc1".equals(codec)) {

               result = 4;

            } else if ("mp4a".equals(codec) || ".mp3".equals(codec)) {

               result = 5;
            }
         }

      } catch (IOException ex) {}

      return result;
   }

   public final TrackBox getTrack(int trackId) throws BoxException {
      return boxes.getMovie().getTrack(trackId);
   }

   public final boolean isHintTrack(int trackId) throws BoxException {
      return getHandlerType(trackId) == 1751740020;
   }

   public final byte[] stripStartCodes(int trackId, byte[] source, int length) {

      byte[] result = source;

      try {

         String codec = getCodec(trackId);

         // Only the three listed sample entry codes with at least four bytes are rewritten; other
         // input is returned as the same array.
         if (("DIVX".equals(codec) || "HV60".equals(codec) || "DX50".equals(codec)) &&
               length >= 4) {

            int rewrittenLength = 0;

            // skip headers up to the first 00 00 01 b6 start code
            if (source[0] == (byte) 0x00 && source[1] == (byte) 0x00 && source[2] == (byte) 0x01 && source[3] != (byte) 0xb6) {
               // Scans from byte 4 for 00 00 01 b6 while at least five bytes remain, so a match in
               // the last four bytes is not taken and the scan then ends at length - 4.
               for (rewrittenLength = 4; (rewrittenLength + 4) < length &&
                     !(source[rewrittenLength] == (byte) 0x00 && source[rewrittenLength + 1] == (byte) 0x00 && source[rewrittenLength + 2] == (byte) 0x01 && source[rewrittenLength + 3] == (byte) 0xb6); rewrittenLength++) {}
            }

            // a sample with no VOP after its headers stays whole
            if (rewrittenLength != 0 && rewrittenLength + 4 < length) {

               // copy the new array
               length -= rewrittenLength;
               // With length 20 and the start code at byte 10, the result holds bytes 10..19 of
               // the source; when no start code is found the condition above fails and the source
               // stays whole.
               result = new byte[length];

               System.arraycopy(source, rewrittenLength, result, 0, length);
            }

         }
      } catch (IOException ex) {}

      return result;
   }

   public final long getTrackDuration(int trackId) throws BoxException {
      return getTrack(trackId).getTrackHeader().getDuration();
   }

   public final int getTrackTimescale(int trackId) throws BoxException {
      return getTrack(trackId).getTrackHeader().getTimescale();
   }

   // index of the given reference within the track's "mpod" reference, 0 if absent
   public final int getMpodReference(int trackId, int index) throws BoxException, IOException {
      // The caller's index is 1-based, while the reference id list is read 0-based.
      int referenceIndex = index - 1;

      if (!hasTrackReferences(trackId)) {
         return 0;
      }

      int count = getTrackReferenceCount(trackId);
      boolean found = false;
      int typeIndex = 0;

      // Only the first reference entry typed "mpod" is used; with no such entry the method returns
      // zero.
      for (int i = 0; !found && i < count; i++) {
         if (getTrackReferenceType(trackId, i).equals("mpod")) {
            found = true;
            typeIndex = i;
         }
      }

      if (!found) {
         return 0;
      }

      return getTrackReference(trackId, typeIndex, referenceIndex);
   }

   public final int getTrackReference(int trackId, int typeIndex, int index) throws BoxException {
      return getTrack(trackId).getTrackReferences().getTrackIdList(typeIndex).get(index);
   }

   public final int getTrackReferenceCount(int trackId) throws BoxException {
      return getTrack(trackId).getTrackReferences().getCount();
   }

   public final String getTrackReferenceType(int trackId, int typeIndex) throws BoxException {
      return getTrack(trackId).getTrackReferences().getEntry(typeIndex).getType();
   }

   // classify a track as audio (1), video (2), image (4) or other (128)
   private final int getTypeCode(int trackId) throws IOException, BoxException {
      int typeCode = 128;

      // Codec class 4 becomes image (4) for media types 108, 109 and 192 and video (2) for any
      // other; class 5 becomes audio (1); any other class stays 128. A "jpeg" track with no ES
      // descriptor gives class 4 and type 108, so code 4.
      switch (getCodecClass(trackId)) {
         case 4:
            switch (getMediaType(trackId)) {
               case 108:
               case 109:
               case 192:
                  typeCode = 4;
                  return typeCode;
               default:
                  typeCode = 2;
                  return typeCode;
            }
         case 5:
            typeCode = 1;
            break;
         default:
            break;
      }

      return typeCode;
   }

   public final boolean hasCompositionOffsets(int trackId) throws BoxException {
      return getTrack(trackId).getMedia().getMediaInfo().getSampleTable().hasCompositionOffsets();
   }

   public final boolean hasDegradationPriorities(int trackId) throws BoxException {
      return getTrack(trackId).getMedia().getMediaInfo().getSampleTable().hasDegradationPriorities();
   }

   public final boolean hasEdit(int trackId) throws BoxException {
      return getTrack(trackId).getEdit() != null;
   }

   public final boolean hasSyncSamples(int trackId) throws BoxException {
      return getTrack(trackId).getMedia().getMediaInfo().getSampleTable().hasSyncSamples();
   }

   public final boolean hasTrackReferences(int trackId) throws BoxException {
      return getTrack(trackId).getTrackReferences() != null;
   }

   public final TrackSampleStream createTrackReader(int trackId) throws BoxException {
      getTrackTimescale(trackId);

      TrackSampleStream reader;

      // Tracks whose handler type has this value get the preloading stream; all others get the
      // plain TrackSampleStream.
      if (getHandlerType(trackId) == 1868854125) {

         reader = new PreloadedTrackStream(this, trackId);

      } else {

         reader = new TrackSampleStream(this, trackId);
      }

      return reader;
   }

   public final SampleReader createSampleReader(int trackId) throws IOException {

      if (getHandlerType(trackId) == 1868854125) {

         return new OdSampleReader(this, trackId);

      } else {

         return new SampleReader(this, trackId);
      }
   }

   public final byte[] getMoovData() {

      try {
         // The load is attempted only while moovData is null, and every exception is dropped, so a
         // failed or empty load leaves null and is tried again on the next call.
         if (moovData == null) {

            moovData = loadMoov();
         }
      } catch (Exception ex) {}

      return moovData;
   }

   public final InitialObjectDescriptor parseBoxTree() throws BoxException, IOException {

      byte[] bifsData = getMetaData();

      // No object descriptor data means no descriptor tree at all.
      if (bifsData == null) {

         return null;
      }

      try {

         InitialObjectDescriptor branchBox = new InitialObjectDescriptor(bifsData);

         int sceneUnitCount = branchBox.size();

         // replace each reference entry with the referenced track's sample entry
         for (int i = 0; i < sceneUnitCount; i++) {

            EsDescriptor scene = branchBox.getEntry(i);

            // Tested before EsDescriptor because every non-null entry is an EsDescriptor, a
            // reference one included.
            if (scene instanceof EsIdIncDescriptor) {

               EsIdIncDescriptor proxy = (EsIdIncDescriptor) scene;

               // load synchronous scene data
               EsDescriptor sceneData = readSampleBox(proxy.getTrackId());

               branchBox.setEntry(i, sceneData);

            } else if (scene instanceof EsDescriptor) {

               // A plain ES descriptor entry makes the whole tree null, so only trees made wholly
               // of references are returned.
               return null;

            } else {
               // Reached only for a null entry, since every other entry matches one of the tests
               // above.
               throw new BoxException();
            }
         }
         return branchBox;

      } catch (DescriptorException ex) {
         throw new BoxException(ex.toString());
      }
   }

   private final byte[] loadMoov() throws BoxException, IOException {

      // load scene descriptor
      InitialObjectDescriptor boxList = parseBoxTree();

      // Cleared before the null check, so a movie with no descriptor data reports not segmented.
      segmented = false;

      if (boxList == null) {
         return null;
      }

      // check for segment entries
      if (hasSegmentBox(boxList)) {
         segmented = true;
      }

      return boxList.toByteArray();
   }

   private final boolean hasSegmentBox(InitialObjectDescriptor boxList) {

      int boxCount = boxList.size();
      boolean found = false;

      for (int i = 0; i < boxCount; i++) {

         EsDescriptor box = boxList.getEntry(i);

         // search for an entry of codec class 3
         if (box.getCodecClass() == 3) {

            return true;
         }
      }
      return found;
   }

   public final void reset() throws IOException {
      // Clears read positions and handlers but leaves the parsed boxes and cached descriptor
      // bytes.
      readCounts.clear();
      handlers.clear();
      trackCursor = 0;
      chunkCursor = 0;
   }

   public final boolean isInMemory() {
      return inMemory;
   }

   public static String intToFourcc(int i) {
      // Packs the int big-endian into four bytes, so 0x41424344 gives "ABCD" in the platform
      // charset.
      byte[] ch = new byte[4];
      ch[0] = (byte) ((i >>> 24) & 0xff);
      ch[1] = (byte) ((i >>> 16) & 0xff);
      ch[2] = (byte) ((i >>> 8) & 0xff);
      ch[3] = (byte) (i & 0xff);
      String str = new String(ch);
      return str;
   }

   private final void open(DataInputStream psiInput) throws IOException {
      this.input = psiInput;
      closed = false;
      readFrom(input);

      // Built right after parsing, so getMoovData returns the cached bytes without reparsing.
      moovData = loadMoov();
   }

   public final void readFrom(DataInput input) throws IOException {

      // reset the root
      boxes.reset();

      // In memory only the movie box is parsed and other top-level boxes are skipped; otherwise
      // every top-level box, media data included, is added to the tree.
      if (inMemory) {

         // parse only the movie box
         boxes.readMoovBoxes(input);

      } else {

         // parse all top-level boxes
         boxes.readBoxes(input);
      }
   }

}
