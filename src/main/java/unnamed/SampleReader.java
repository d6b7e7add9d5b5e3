/*
 * Reads the samples of one track of an Mp4Reader in order, one Mp4Sample per call to nextSample.
 * The constructor registers itself with the container and walks the track, media,
 * media-information and sample-table boxes once to cache them, together with the edit list, the ES
 * descriptor and the protection settings of the first sample entry. nextSample takes byte offsets
 * and sizes from the sample table and turns time-to-sample deltas into start and end times in
 * seconds. The data file opens in the constructor when the container is in memory, else on the
 * first nextSample call; close releases it and unregisters the track.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

public class SampleReader extends BaseBox implements SampleSource {

    private Mp4Reader reader;
    private int trackIndex;

    private TrackBox track;
    private TrackHeaderBox trackHeader;
    private MediaBox mediaBox;
    private MediaHeaderBox mediaHeader;
    private MediaInformationBox mediaInfo;
    private SampleTableBox sampleTable;
    private EditListBox editList;

    private int timescale;
    private EsDescriptor esDescriptor;
    private boolean encrypted;
    private boolean lengthSizeOneFlag;

    private String filePath;
    private RandomAccessFile file;

    private int sampleIndex = 0;
    private int sampleCount;
    private long lastEndOffset = 0L;

    private boolean ismaProtected = false;
    private boolean selectiveEncryption = false;
    private int ivLength = 0;
    private int keyIndicatorLength = 0;

    private SlConfigDescriptor slConfig;
    private long startTime;
    private int trackId;

    public SampleReader(Mp4Reader reader, int trackIndex) throws IOException {
        this.reader = reader;
        this.trackIndex = trackIndex;
        // Registration comes before the box lookups below, so if one of them throws, the container
        // already holds this instance.
        this.reader.putSampleReader(this, this.trackIndex);
        this.track = this.reader.getTrack(this.trackIndex);
        this.trackHeader = this.track.getTrackHeader();
        this.mediaBox = this.track.getMedia();
        this.mediaHeader = this.mediaBox.getMediaHeader();
        this.mediaInfo = this.mediaBox.getMediaInformation();

        this.sampleTable = this.mediaInfo.getSampleTable();

        // The edit box is optional; without it editList stays null and the first sample starts at
        // time 0.
        if (this.track.getEdit() != null) {
            this.editList = this.track.getEdit().getEditList();
        }

        this.sampleCount = this.sampleTable.getSampleSizes().getSampleCount();

        // Otherwise the file stays closed until nextSample first needs it.
        if (this.reader.isInMemory()) {
            this.file = openDataFile();
        }

        this.esDescriptor = this.reader.getEsDescriptor(this.trackIndex);
        // True only when an ES descriptor exists and its IPMP flag equals 1.
        this.encrypted = this.esDescriptor != null ? esDescriptor.getIpmpFlag() == 1 : false;

        this.timescale = this.mediaHeader.getTimescale();

        SampleDescriptionBox sampleDesc = this.sampleTable.getSampleDescriptions();
        if (sampleDesc != null) {
            // Protection settings come from description entry 0 only and are passed unchanged with
            // every sample.
            SampleEntry entry = sampleDesc.getEntry(0);
            if (entry != null) {
                this.ismaProtected = entry.isEncrypted();
                this.selectiveEncryption = entry.isSelectiveEncryption();
                this.ivLength = entry.getIvLength();
                this.keyIndicatorLength = entry.getKeyIndicatorLength();
            }
        }
    }

    public final void close() throws IOException {
        // A second call finds both fields null and does nothing; afterwards nextSample throws
        // IOException because reader is null.
        if (this.file != null) {
            this.file.close();
            this.file = null;
        }

        if (this.reader != null) {
            this.reader.removeTrackReader(this.trackIndex);
            this.reader = null;
        }
    }

    public final long getStartTime() {
        return startTime;
    }

    public final Mp4Reader getContainer() {
        return this.reader;
    }

    public final int getTrackId() {
        return trackId;
    }

    public final SlConfigDescriptor getSampleEntry() {
        return slConfig;
    }

    public final int getTrackIndex() {
        return this.trackIndex;
    }

    // All samples must refer to the same data reference entry
    private final RandomAccessFile openDataFile() throws BoxException {
        SampleDescriptionBox sampleDesc = this.sampleTable.getSampleDescriptions();
        DataReferenceBox dataRef = this.mediaInfo.getDataInformationBox().getDataReference();
        DataEntryBox codec = dataRef.getEntry(sampleDesc
                .getEntry(this.sampleTable.getSampleChunkId(0)).getDataReferenceIndex());

        DataEntryBox tmpCodec;
        // Every sample's description entry must resolve to the very same DataEntryBox instance,
        // compared by reference; any mismatch throws BoxException. getSampleChunkId returns the
        // per-sample description index that SampleTableBox.parse stored.
        for (int index = 1; index < this.sampleCount; index++) {
            tmpCodec = dataRef.getEntry(sampleDesc.getEntry(this.sampleTable.getSampleChunkId(index)).getDataReferenceIndex());
            if (tmpCodec != codec) {
                throw new BoxException();
            }
        }

        try {
            this.lengthSizeOneFlag = codec.isSelfContained();
            this.filePath = this.reader.getDataRefPath(codec);
            // The path comes from the container, and the file is opened read-only.
            return new RandomAccessFile(this.filePath, "r");
        } catch (IOException e) {
            // The IOException is rethrown as a BoxException carrying its string form.
            throw new BoxException(e.toString());
        }
    }

    public Mp4Sample nextSample() throws IOException {
        if (this.reader == null) {
            throw new IOException();
        }

        // Returns null once every sample has been read; the index is never reset.
        if (this.sampleIndex >= this.sampleCount) {
            return null;
        }

        if (this.file == null) {
            this.file = openDataFile();
        }

        long offset = this.sampleTable.getSampleOffset(this.sampleIndex);
        int sampleSize = this.sampleTable.getSampleSizes()
                .getSampleSize(this.sampleIndex);

        long startOffset = 0L;
        // In timescale units, each later sample starts at the previous start plus the previous
        // sample's delta. Example: sample 0 at 0 with delta 1000 puts sample 1 at 1000.
        if (this.sampleIndex != 0) {
            long delta = this.sampleTable.getTimeToSample().getSampleDelta(
                    this.sampleIndex - 1);
            startOffset = this.lastEndOffset + delta;
        } else if (this.editList != null) {
            int editCount = this.editList.getEntryCount();
            double startTime = 0;
            // For the first sample, leading empty edits (media time -1) are summed, each weighted
            // by its rate; the loop stops at the first edit with real media.
            for (int i = 0; i < editCount; i++) {
                if (this.editList.getMediaTime(i) != -1)
                    break;
                startTime += this.editList.getRate(i)
                        * this.editList.getSegmentDuration(i);
            }
            // Edit durations are in the movie timescale, so the sum is rescaled to the media
            // timescale. Example: an empty edit of 1200 at movie scale 600 with rate 1 and media
            // timescale 44100 gives 44100 * 1200 / 600 = 88200.
            startOffset = (long) (this.timescale * startTime / this.reader.getMovieTimescale());
        }

        // Holds this sample's start, to which the next call adds the delta.
        this.lastEndOffset = startOffset;
        double endOffset = startOffset;
        // With composition offsets the end offset is the start plus this sample's offset; without
        // them the end equals the start.
        if (this.sampleTable.hasCompositionOffsets()) {
            endOffset = startOffset + this.sampleTable.getCompositionOffsets().getOffset(this.sampleIndex);
        }

        // Without a sync-sample table every sample is reported as a sync sample.
        boolean sync = true;

        if (this.sampleTable.hasSyncSamples()) {
            sync = this.sampleTable.getSyncSamples().isSync(this.sampleIndex);
        }

        // Example: a start of 88200 at timescale 44100 gives 2.0 seconds.
        double startTime = (double) startOffset / (double) this.timescale;
        double endTime = endOffset / (double) this.timescale;

        // The sample number passed here is 1-based.
        Mp4Sample sample = new Mp4Sample(
                this.file, sampleSize, startTime, endTime, sync,
                this.sampleIndex + 1, offset, this.ismaProtected,
                this.selectiveEncryption, this.ivLength,
                this.keyIndicatorLength);
        ++this.sampleIndex;
        return sample;
    }
}
