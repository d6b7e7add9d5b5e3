package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * The Class SampleTrackStream.
 */
public class SampleTrackStream  extends MediaParser
{
	/** The track. */
	private TrackSampleStream track;
	
	/** The info. */
	private EsDescriptor info;
	
	/** The entry. */
	private DecoderConfigDescriptor entry;
	
	/** The max sample size. */
	private int maxSampleSize;
	
	/** The first. */
	private boolean first = true;
	
	/** The first time. */
	private double firstTime = 0d;
	
	/** The timescale. */
	private int timescale;
	
	/** The timescale loaded. */
	private boolean timescaleLoaded;

	/**
	 * Close.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public final void close() throws IOException
	{
		// A second close does nothing. Nulling track also makes readSample throw afterwards.
		if (track != null) {
			super.close();
			track = null;
		}
	}

	/**
	 * Read sample.
	 *
	 * @return the sample data
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public final SampleData readSample() throws IOException
	{
		// Reading before setInput or after close fails.
		if (track == null)
			throw new IOException();
		try {
			EncodedFrame ef = track.nextSample();
			if (ef == null) {
				return null;
			}
			// This keeps the largest sample length seen so far.
			if (ef.length > maxSampleSize) {
				maxSampleSize = ef.length;
			}
			// The first sample's dts becomes time zero. Every later time is shifted by it and
			// scaled to ticks. For example, firstTime 2.0 s, pts 2.5 s and timescale 1000 give pts
			// 500.
			if (first) {
				firstTime = ef.dts;
				first = false;
			}
			long pts = Math.round((ef.pts - firstTime) * getTimescale());
			long dts = Math.round((ef.dts - firstTime) * getTimescale());
			// When a sample entry exists, the data passes through unchanged. Otherwise the movie
			// strips start codes.
			if (this.info != null) {
				return new SampleData(ef.data, ef.length, pts, dts, getTimescale(), ef.keyFrame, ef.flags);
			}
			byte[] buffer = ef.data;
			int offset = ef.length;
			byte[] startCodeStrippedSample = track.getMovie().stripStartCodes(track.getTrackIndex(), buffer, offset);
			// A different array means stripping changed the data; the whole new array is then the
			// sample.
			if (startCodeStrippedSample != buffer) {
				buffer = startCodeStrippedSample;
				offset = buffer.length;
			}
			return new SampleData(buffer, offset, pts, dts, getTimescale(), ef.keyFrame, ef.flags);
		} catch (BoxException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Gets the largest sample size seen so far.
	 *
	 * @return the largest sample size
	 */
	public final int getBufferSize() {
		return maxSampleSize;
	}

	/**
	 * Resolve entry.
	 *
	 * @return the decoder configuration
	 */
	private final DecoderConfigDescriptor resolveEntry() {
		// With info present the entry is re-read on every call; otherwise the last stored entry is
		// returned.
		if (this.info != null) {
			this.entry = this.info.getDescriptor();
		}
		return this.entry;
	}

	/**
	 * Gets the track info.
	 *
	 * @return the track info
	 */
	public final DecoderSpecificInfo getTrackInfo() {
		if (this.info != null) {
			resolveEntry();
			if (this.entry == null) {
				return null;
			}
			return this.entry.getDecoder();
		}
		return this.track.getMovie().createDecoder(this.track.getTrackIndex());
	}

	/**
	 * Gets the objectTypeIndication.
	 *
	 * @return the objectTypeIndication
	 */
	public final int getObjectType() {
		if (this.info != null) {
			return this.info.getObjectTypeIndication();
		}
		return this.track.getMovie().getMediaType(this.track.getTrackIndex());
	}

	/**
	 * Gets the stream type.
	 *
	 * @return the stream type
	 */
	public final int getStreamType() {
		if (this.info != null) {
			return this.info.getStreamType();
		}
		return this.track.getMovie().getCodecClass(this.track.getTrackIndex());
	}

	/**
	 * Gets the timescale.
	 *
	 * @return the timescale
	 */
	public final int getTimescale() {
		// Fetched once. On BoxException it falls back to 1000 ticks per second, and finally marks
		// it loaded so the failure is not retried.
		if (!this.timescaleLoaded) {
			try {
				this.timescale = this.track.getTimescale();
			} catch (BoxException e) {
				this.timescale = 1000;
			} finally {
				this.timescaleLoaded = true;
			}
		}
		return this.timescale;
	}

	/**
	 * Sets the input.
	 *
	 * @param trackNumber the track number
	 * @param source the source
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public final void setInput(int trackNumber, InputStream source) throws IOException {
		// Track numbers start at 1, and only a TrackSampleStream source is accepted.
		if (trackNumber <= 0) {
			throw new IOException();
		}
		if (source == null) {
			throw new IOException();
		}
		if (!(source instanceof TrackSampleStream)) {
			throw new IOException();
		}
		// track must be set before the entry lookups below, which read it.
		this.track = (TrackSampleStream) source;
		super.setInput(trackNumber, source);
		try {
			this.info = this.track.getEsDescriptor();
			resolveEntry();
			// Without an entry, maxSampleSize keeps its current value, which is zero on a new
			// instance. Any failure becomes an IOException carrying the message.
			if (this.entry == null) {
				this.track.getMovie().getBitrate(this.track.getTrackIndex());
			} else {
				this.maxSampleSize = this.entry.getMaxSampleSize();
			}
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}
}
