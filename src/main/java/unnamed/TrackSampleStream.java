package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * The Class TrackSampleStream.
 */
public class TrackSampleStream extends InputStream implements SampleSource
{
	
	/** The Constant startCode. */
	private static final byte[] startCode = new byte[] { 0, 0, 0, 1 };
	
	/** The movie. */
	private Mp4Reader movie;
	
	/** The track index. */
	private int trackIndex;
	
	/** The track box. */
	private TrackBox trackBox;
	
	/** The media box. */
	private MediaBox mediaBox;
	
	/** The media header. */
	private MediaHeaderBox mediaHeader;
	
	/** The media information. */
	private MediaInformationBox mediaInformation;
	
	/** The sample table. */
	private SampleTableBox sampleTable;
	
	/** The edit list. */
	private EditListBox editList;
	
	/** The data file. */
	private RandomAccessFile dataFile;
	
	/** The sample count. */
	private int sampleCount;
	
	/** The sample index. */
	private int sampleIndex;
	
	/** The last time. */
	private double lastTime;
	
	/** The metadata. */
	private SlConfigDescriptor metadata;
	
	/** The base offset. */
	private long baseOffset;
	
	/** The size. */
	private int size;
	
	/** The buffer. */
	private byte[] buffer;
	
	/** The buffer length. */
	private int bufferLength;
	
	/** The buffer pos. */
	private int bufferPos;
	
	/** The mark buffer. */
	private byte[] markBuffer;
	
	/** The mark length. */
	private int markLength;
	
	/** The mark pos. */
	private int markPos;
	
	/** The mark time. */
	private double markTime;
	
	/** The mark sample index. */
	private int markSampleIndex;
	
	/** The sample type. */
	private String sampleType;
	
	/** The avc. */
	private boolean			avc;
	
	/** The avc entry. */
	private AvcSampleEntry	avcEntry;
	
	/** The nal length size. */
	private int				nalLengthSize;

	/**
	 * Instantiates a new track sample stream.
	 *
	 * @param movie the movie
	 * @param trackIndex the track index
	 * @throws BoxException the box exception
	 */
	public TrackSampleStream(Mp4Reader movie, int trackIndex) throws BoxException
	{
		// The mark state starts empty, so reset() before mark() returns to sample 0 with nothing
		// buffered.
		this.buffer = null;
		this.bufferLength = 0;
		this.bufferPos = 0;
		this.markBuffer = null;
		this.markLength = 0;
		this.markPos = 0;
		this.markTime = 0d;
		this.markSampleIndex = 0;
		
		this.sampleIndex = 0;
		this.lastTime = 0d;
		
		this.movie = movie;
		this.trackIndex = trackIndex;
		
		// Register this stream with the containing Mp4Reader
		this.movie.putTrackReader(this, this.trackIndex);
		
		// Walks from track to sample table. Each step dereferences the previous result, so a
		// missing box throws NullPointerException.
		this.trackBox = this.movie.getTrack(this.trackIndex);
		this.mediaBox = this.trackBox.getMedia();
		this.mediaHeader = mediaBox.getMediaHeader();
		this.mediaInformation = this.mediaBox.getMediaInformation();
		this.sampleTable = this.mediaInformation.getSampleTable();
		// The edit box is optional; editList stays null without it.
		if (this.trackBox.getEdit() != null) {
			this.editList = this.trackBox.getEdit().getEditList();
		}
		this.sampleCount = this.sampleTable.getSampleSizes().getCount();
		// When isInMemory is true, sample bytes come from a separately opened data file. Otherwise
		// the movie reads them.
		if (this.movie.isInMemory()) {
			this.dataFile = openDataFile();
		}
		// Only the first sample description decides the type and AVC handling for every sample.
		SampleEntry entry = this.sampleTable.getSampleDescriptions().getEntry(0);
		this.sampleType = entry.getBoxType();
		// avc is decided from the type string, ignoring case. If the entry is not an
		// AvcSampleEntry, nalLengthSize stays 0, and every AVC sample is then rejected.
		this.avc = "avc1".equalsIgnoreCase(this.sampleType);
		if (entry instanceof AvcSampleEntry) {
			this.avcEntry = (AvcSampleEntry) entry;
			this.nalLengthSize = this.avcEntry.getNalLengthSize();
		}
	}

	/**
	 * Convert to Annex B.
	 *
	 * @param data the data
	 * @param expectedDataSize the expected data size
	 * @param dataSize the data size
	 * @return the byte[]
	 */
	private final byte[] convertToAnnexB(byte[] data, int expectedDataSize, int dataSize)
	{
		// Replaces each length prefix with a 4-byte 00 00 00 01 start code. The first pass
		// validates and sizes the output; the second copies. For example, nalLengthSize 2 with
		// prefix 00 03 plus 3 bytes gives 4 + 3 = 7 bytes. Returns null on bad input, and empty
		// input yields an empty array.
		int len;
		int nalSize;
		int i;
		int bytes = 0;
		int dataOffset = 0;
		while (dataOffset < dataSize) {
			// A length size of zero or less, or a prefix cut off by the end of the data, is
			// rejected.
			if (this.nalLengthSize <= 0 || this.nalLengthSize > dataSize - dataOffset) {
				return null;
			}
			bytes += 4;
			nalSize = 0;
			for (int i2 = dataOffset; i2 < dataOffset + this.nalLengthSize; i2++) {
				// The length is read big-endian. With a 4-byte prefix whose top bit is set, the
				// sum goes negative and is rejected below.
				nalSize += (data[i2] & 255) << (8 * ((this.nalLengthSize - 1) - (i2 - dataOffset)));
			}
			// A length that runs past the data is rejected, so the second pass can copy without
			// checks.
			if (nalSize < 0 || nalSize > dataSize - dataOffset - this.nalLengthSize) {
				return null;
			}
			len = nalSize;
			dataOffset = (dataOffset + this.nalLengthSize) + nalSize;
			bytes += len;
		}
		byte[] dataN = new byte[bytes];
		dataOffset = 0;
		int off = 0;
		// Re-parses the same prefixes that the first pass already validated.
		while (dataOffset < dataSize) {
			System.arraycopy(startCode, 0, dataN, off, 4);
			off += 4;
			nalSize = 0;
			i = dataOffset;
			while (i < dataOffset + this.nalLengthSize) {
				nalSize += (data[i] & 255) << (8 * ((this.nalLengthSize - 1) - (i - dataOffset)));
				i++;
			}
			i = dataOffset + this.nalLengthSize;
			System.arraycopy(data, i, dataN, off, nalSize);
			dataOffset = i + nalSize;
			off += nalSize;
		}
		return dataN;
	}

	/**
	 * Close.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public final void close() throws IOException
	{
		// The data file exists only in in-memory mode. Nulling movie makes later reads throw
		// IOException.
		if (this.movie.isInMemory()) {
			this.dataFile.close();
		}
		this.movie.removeTrackReader(this.trackIndex);
		this.movie = null;
	}

	/**
	 * Builds the ES descriptor.
	 *
	 * @return the ES descriptor
	 */
	private final EsDescriptor buildEsDescriptor()
	{
		// Built from the first SPS and PPS only. Without avcEntry the spacing values stay 0 and
		// the atom stays null.
		int hSpacing = 0;
		int vSpacing = 0;
		int clapOff = 0;
		AvcParameterSets avccAtom = null;
		if (this.avcEntry != null) {
			NalUnit sps = new NalUnit(this.avcEntry.getSps(0), 0, this.avcEntry.getSpsLength(0));
			NalUnit pps = new NalUnit(this.avcEntry.getPps(0), 0, this.avcEntry.getPpsLength(0));
			avccAtom = new AvcParameterSets(sps, pps);
			hSpacing = this.avcEntry.getVerticalSpacing();
			vSpacing = this.avcEntry.getCleanApertureOffset();
			clapOff = this.avcEntry.getHorizontalSpacing();
		}
		DecoderConfigDescriptor avc1Entry = new DecoderConfigDescriptor(127, 4, hSpacing, vSpacing, clapOff, avccAtom);
		SlConfigDescriptor metadata = new SlConfigDescriptor();
		return new EsDescriptor(0, avc1Entry, metadata);
	}

	/**
	 * Accumulate time.
	 *
	 * @param lastTime the last time
	 * @param sampleDelta the sample delta
	 * @param timescale the timescale
	 * @return the double
	 */
	private final double accumulateTime(double lastTime, int sampleDelta, int timescale)
	{
		// Converts a tick delta to seconds and adds it. For example, 1001 / 30000 + 1.0 = 1.0334
		// s.
		return (((double) sampleDelta) / ((double) timescale)) + lastTime;
	}

	/**
	 * Gets the duration.
	 *
	 * @return the duration
	 * @throws BoxException the box exception
	 */
	public double getDuration() throws BoxException
	{
		return ((double) this.movie.getTrackDuration(this.trackIndex)) / ((double) this.movie.getMovieTimescale());
	}

	/**
	 * Gets the ES descriptor.
	 *
	 * @return the ES descriptor
	 * @throws BoxException the box exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public final EsDescriptor getEsDescriptor() throws BoxException, IOException
	{
		EsDescriptor esDescriptor = null;
		// AVC tracks get an entry built here; all other tracks ask the movie.
		if (this.avc) {
			esDescriptor = buildEsDescriptor();
		} else {
			esDescriptor = this.movie.getEsDescriptor(this.trackIndex);
		}
		return esDescriptor;
	}

	/**
	 * Gets the track index.
	 *
	 * @return the track index
	 */
	public final int getTrackIndex()
	{
		return this.trackIndex;
	}

	/**
	 * Gets the start time.
	 *
	 * @return the start time
	 */
	public final long getStartTime()
	{
		return this.baseOffset;
	}

	/**
	 * Gets the movie.
	 *
	 * @return the movie
	 */
	public final Mp4Reader getMovie()
	{
		return this.movie;
	}

	/**
	 * Gets the track id.
	 *
	 * @return the track id
	 */
	public final int getTrackId()
	{
		return this.size;
	}

	/**
	 * Gets the sample entry.
	 *
	 * @return the sample entry
	 */
	public final SlConfigDescriptor getSampleEntry()
	{
		return this.metadata;
	}

	/**
	 * Gets the timescale.
	 *
	 * @return the timescale
	 * @throws BoxException the box exception
	 */
	public final int getTimescale() throws BoxException
	{
		return this.movie.getMediaTimescale(this.trackIndex);
	}

	/**
	 * Open data file.
	 *
	 * @return the random access file
	 * @throws BoxException the box exception
	 */
	private final RandomAccessFile openDataFile() throws BoxException
	{
		// All samples must share one data reference, compared by identity, or BoxException is
		// thrown. The loop starts at 1 because sample 0 is the reference.
		SampleDescriptionBox tableEntries = this.sampleTable.getSampleDescriptions();
		DataReferenceBox drEntries = this.mediaInformation.getDataInformationBox().getDataReferenceBox();
		short dataRefIndex = tableEntries.getEntry(this.sampleTable.getSampleChunkId(0)).getDataReferenceIndex();
		DataEntryBox drTag = drEntries.getDataEntry(dataRefIndex);
		for (int sampleIdx = 1; sampleIdx < this.sampleCount; sampleIdx++) {
			dataRefIndex = tableEntries.getEntry(this.sampleTable.getSampleChunkId(sampleIdx)).getDataReferenceIndex();
			if (drEntries.getDataEntry(dataRefIndex) != drTag) {
				throw new BoxException();
			}
		}
		try {
			String dataRefTag = this.movie.getDataRefPath(drTag);
			// Opened read-only.
			return new RandomAccessFile(dataRefTag, "r");
		} catch (IOException e) {
			throw new BoxException(e.toString());
		}
	}

	/**
	 * Read.
	 *
	 * @return the int
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public final int read() throws IOException
	{
		// A closed stream throws instead of returning -1.
		if (this.movie == null) {
			throw new IOException();
		}
		try {
			// Loops so zero-length samples are skipped; end of track returns -1.
			while (this.buffer == null || this.bufferPos >= this.bufferLength) {
				EncodedFrame sample = readSample(true);
				if (sample == null) {
					return -1;
				}
				this.buffer = sample.data;
				this.bufferLength = sample.length;
				this.bufferPos = 0;
			}
			this.bufferPos++;
			// Masked to 0..255 so a data byte is never mistaken for -1.
			return this.buffer[this.bufferPos - 1] & 255;
		} catch (BoxException e) {
			throw new IOException(e.toString());
		}
	}

	/**
	 * Read.
	 *
	 * @param buffer the buffer
	 * @param bufferOffset the buffer offset
	 * @param length the length
	 * @return the int
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public final int read(byte[] buffer, int bufferOffset, int length) throws IOException
	{
		if (this.movie == null) {
			throw new IOException();
		}
		int remainling = length;
		int pos = bufferOffset;
		// A request longer than the target array is rejected.
		if (buffer.length < length) {
			throw new IOException();
		}
		try {
			while (remainling > 0) {
				while (this.buffer == null || this.bufferPos >= this.bufferLength) {
					EncodedFrame sample = readSample(true);
					if (sample == null) {
						// At end of track the partial count is returned; -1 only if nothing was
						// copied.
						return remainling != length ? length - remainling : -1;
					}
					this.buffer = sample.data;
					this.bufferLength = sample.length;
					this.bufferPos = 0;
				}
				// Copies the smaller of what is still wanted and what is left in the current
				// sample.
				int candidateBytes = remainling > this.bufferLength - this.bufferPos ? this.bufferLength - this.bufferPos : remainling;
				System.arraycopy(this.buffer, this.bufferPos, buffer, pos, candidateBytes);
				remainling -= candidateBytes;
				pos += candidateBytes;
				this.bufferPos += candidateBytes;
			}
			// Equals length unless the track ended first.
			return length - remainling;
		} catch (BoxException e) {
			throw new IOException(e.toString());
		}
	}

	/**
	 * Gets the next sample.
	 *
	 * @return the next sample
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws BoxException the box exception
	 */
	public EncodedFrame nextSample() throws IOException, BoxException
	{
		return readSample(true);
	}

	/**
	 * Read sample.
	 *
	 * @param readData the read data
	 * @return the encoded frame
	 * @throws BoxException the box exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public final EncodedFrame readSample(boolean readData) throws BoxException, IOException
	{
		double dts;
		double pts;
		if (this.movie == null) {
			throw new IOException();
		} else if (this.sampleIndex >= this.sampleCount) {
			// The data file stays open, so reset() can read the track again; close() closes it.
			return null;
		} else {
			byte[] dataBuf;
			// Expected sample size. Data that is read must match it exactly, or BoxException is
			// thrown.
			int dataLen = this.movie.getSampleSizeAt(this.trackIndex, this.sampleIndex);
			// With readData false only timing is computed, and the data stays null.
			if (readData) {
				if (this.movie.isInMemory()) {
					dataBuf = readSampleBytes(this.sampleIndex);
				} else {
					dataBuf = this.movie.readSampleBytes(this.trackIndex, this.sampleIndex);
				}
				if (dataLen != dataBuf.length) {
					throw new BoxException();
				}
			} else {
				dataBuf = null;
			}
			boolean alignedFlag = this.movie.hasCompositionOffsets(this.trackIndex);
			// dts is the previous dts plus the previous sample's delta. Samples must therefore be
			// read in order, and mark/reset restore lastTime together with sampleIndex.
			if (this.sampleIndex != 0) {
				dts = accumulateTime(this.lastTime, this.movie.getSampleDeltaAt(this.trackIndex, this.sampleIndex - 1), this.movie.getMediaTimescale(this.trackIndex));
			} else {
				// For the first sample, leading entries whose getSampleOffset is -1 are summed as
				// value times time into a start delay. The first entry with any other offset ends
				// the sum. Each step is truncated to int.
				int delay = 0;
				if (this.movie.hasEdit(this.trackIndex)) {
					int entryCount = this.movie.getEditCount(this.trackIndex);
					int edtsIndex = 0;
					while (edtsIndex < entryCount) {
						if (this.movie.getSampleOffset(this.trackIndex, edtsIndex) != -1) {
							break;
						}
						delay = (int) (delay + this.movie.getSampleValueDouble(this.trackIndex, edtsIndex) * this.movie.getSampleTime(this.trackIndex, edtsIndex));
						edtsIndex++;
					}
				}
				if (delay > 0) {
					dts = accumulateTime(0d, delay, this.movie.getMovieTimescale());
				} else {
					dts = 0d;
				}
			}
			this.lastTime = dts;
			// With composition offsets, pts is offset from dts by this sample's offset in seconds; otherwise
			// the two are equal.
			if (alignedFlag) {
				pts = dts + (((double) this.movie.getCompositionOffset(this.trackIndex, this.sampleIndex)) / ((double) this.movie.getMediaTimescale(this.trackIndex)));
			} else {
				pts = dts;
			}
			// Every sample counts as sync unless a sync sample table provides a per-sample answer.
			boolean sync = true;
			if (this.movie.hasSyncSamples(this.trackIndex)) {
				sync = this.movie.isSyncSample(this.trackIndex, this.sampleIndex);
			}

			short flags = 0;
			if (this.movie.hasDegradationPriorities(this.trackIndex)) {
				flags = this.movie.getDegradationPriority(this.trackIndex, this.sampleIndex);
			}
			// The index advances before AVC conversion, so a sample that fails conversion is still
			// consumed.
			this.sampleIndex++;
			if (this.avc) {
				// The length changes when prefixes are not 4 bytes. For example, a 2-byte prefix
				// adds 2 bytes per NAL unit.
				dataBuf = convertToAnnexB(dataBuf, 0, dataLen);
				if (dataBuf == null) {
					throw new BoxException();
				}
				dataLen = dataBuf.length;
			}
			return new EncodedFrame(dataBuf, dataLen, pts, dts, sync, flags);
		}
	}

	/**
	 * Read sample bytes.
	 *
	 * @param sampleIndex the sample index
	 * @return the byte[]
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws BoxException the box exception
	 */
	private final byte[] readSampleBytes(int sampleIndex) throws IOException, BoxException
	{
		long offset = this.sampleTable.getSampleOffset(sampleIndex);
		int sampleSize = this.sampleTable.getSampleSizes().getSampleSize(sampleIndex);
		// Offset and size are checked against the file before allocating, so a bad table cannot
		// force a huge array or a read past the end.
		if (offset < 0 || sampleSize < 0 || sampleSize > this.dataFile.length() - offset) {
			throw new BoxException();
		}
		byte[] data = new byte[sampleSize];
		this.dataFile.seek(offset);
		this.dataFile.readFully(data);
		return data;
	}

	/**
	 * Mark.
	 *
	 * @param readLimit the read limit
	 */
	public final synchronized void mark(int readLimit)
	{
		// The position is sample-based, so readLimit is ignored and reset() can go back any
		// distance.
		this.markTime = this.lastTime;
		this.markSampleIndex = this.sampleIndex;
		this.markBuffer = this.buffer;
		this.markLength = this.bufferLength;
		this.markPos = this.bufferPos;
	}

	/**
	 * Mark supported.
	 *
	 * @return true, if successful
	 */
	public final boolean markSupported()
	{
		return true;
	}

	/**
	 * Reset.
	 */
	public void reset()
	{
		// Restores timing, sample index and the partly read buffer together, keeping dts
		// accumulation consistent.
		this.lastTime = this.markTime;
		this.sampleIndex = this.markSampleIndex;
		this.buffer = this.markBuffer;
		this.bufferLength = this.markLength;
		this.bufferPos = this.markPos;
	}
}
