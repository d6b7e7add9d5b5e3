package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * The Class PreloadedTrackStream.
 */
public class PreloadedTrackStream extends TrackSampleStream
{
	
	/** The sample index2. */
	public int sampleIndex2 = 0;
	
	/** The samples. */
	public Vector samples = new Vector();
	
	/** The start time. */
	private double startTime;
	
	/** The duration. */
	private double duration;

	/**
	 * Instantiates a new preloaded track stream.
	 *
	 * @param movie the movie
	 * @param trackNumber the track number
	 * @throws BoxException the box exception
	 */
	public PreloadedTrackStream(Mp4Reader movie, int trackNumber) throws BoxException
	{
		// The parent constructor registers this stream with the movie before the handler check
		// runs.
		super(movie, trackNumber);
		
		// handler type 'odsm'
		if (movie.getHandlerType(trackNumber) != 1868854125) {
			throw new BoxException();
		}
		// Reads, sorts and groups every sample during construction. After this, nextSample serves
		// only from samples.
		loadSamples();
	}

	/**
	 * Builds the chunks.
	 *
	 * @param collector the collector
	 * @param length the length
	 * @return the vector
	 * @throws BoxException the box exception
	 * @throws DescriptorException the descriptor exception
	 */
	private final Vector buildChunks(TimedOdCommand[] collector, int length) throws BoxException, DescriptorException
	{
		// Consecutive sorted timed samples are grouped into one frame until the current parser
		// refuses the next time/chunk pair.
		Vector chunks = new Vector();
		// An empty track is rejected here, so loadSamples always finds a first and a last frame.
		if (length == 0) {
			throw new BoxException();
		}
		long time = collector[0].getTime();
		OdCommand chunk = collector[0].getChunk();
		// Only the first parser is created with the extra true argument.
		OdAccessUnit parser = new OdAccessUnit(time, chunk, true);
		for (int index = 1; index < length; index++) {
			long time2 = collector[index].getTime();
			OdCommand chunk2 = collector[index].getChunk();
			if (!parser.accepts(time2, chunk2)) {
				chunks.addElement(chunkToSample(parser));
				parser = new OdAccessUnit(time2, chunk2);
			}
		}
		chunks.addElement(chunkToSample(parser));
		return chunks;
	}

	/**
	 * Collects the timed samples of the track.
	 *
	 * @return the timed sample[]
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws BoxException the box exception
	 * @throws DescriptorException the descriptor exception
	 */
	private final TimedOdCommand[] collectTimedSamples() throws IOException, BoxException, DescriptorException
	{
		// Drains the parent reader completely. One source sample can add several timed samples.
		Vector collector = new Vector();
		
		EncodedFrame sample;
		while ((sample = super.nextSample()) != null) {
			addSamples(sample, collector);
		}
		
		TimedOdCommand[] response = new TimedOdCommand[collector.size()];
		collector.copyInto(response);
		return response;
	}

	/**
	 * Chunk to sample.
	 *
	 * @param parser the parser
	 * @return the encoded frame
	 * @throws DescriptorException the descriptor exception
	 */
	private final EncodedFrame chunkToSample(OdAccessUnit parser) throws DescriptorException
	{
		byte[] data = parser.getBytes();
		int length = data.length;
		
		// Parser timestamps are in milliseconds and frame times in seconds, so 2500 becomes 2.5.
		// pts and dts are equal.
		double ts = parser.getTimestamp() / 1000.0;
		return new EncodedFrame(data, length, ts, ts, parser.isRandomAccess());
	}

	/**
	 * Gets the duration.
	 *
	 * @return the duration
	 */
	public final double getDuration()
	{
		return duration;
	}

	/**
	 * Compute delay.
	 *
	 * @param movie the movie
	 * @param entry the entry
	 * @return the long
	 * @throws BoxException the box exception
	 */
	private final long computeDelay(Mp4Reader movie, EsDescriptor entry) throws BoxException
	{
		// Delay in milliseconds is 1000 plus 8000 * chunkNumber / timescale, using integer
		// division. For example, 500 and 1000 give 5000. A timescale of zero returns 1000 to avoid
		// dividing by zero.
		int chunkNumber = movie.getSampleSizeAt(entry.getStreamId(), 0);
		DecoderConfigDescriptor info = entry.getDescriptor();
		long timescale = info.getTimescale();
		@SuppressWarnings("unused")
		long bitrate = info.getMaxSampleSize();
		
		if (timescale == 0) {
			return 1000;
		}
		return (1000 + ((8000 * chunkNumber) / timescale));
	}

	/**
	 * Gets the next sample.
	 *
	 * @return the next sample
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws BoxException the box exception
	 */
	public final EncodedFrame nextSample() throws IOException, BoxException
	{
		// Returns null once all preloaded frames are served; reset() rewinds.
		if (sampleIndex2 == samples.size()) {
			return null;
		}
		return (EncodedFrame) samples.elementAt(sampleIndex2++);
	}

	/**
	 * Adds the samples.
	 *
	 * @param sample the sample
	 * @param collector the collector
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws BoxException the box exception
	 * @throws DescriptorException the descriptor exception
	 */
	private final void addSamples(EncodedFrame sample, Vector collector) throws IOException, BoxException, DescriptorException
	{
		Mp4Reader movie = getMovie();
		int trackNumber = getTrackIndex();
		OdAccessUnit mdatChunk = new OdAccessUnit(sample.data, sample.length);

		// Seconds are converted to milliseconds, truncating the fraction.
		long sampleTime = (long) (sample.pts * 1000d);
		int chunkCount = mdatChunk.getCommandCount();
		for (int index = 0; index < chunkCount; index++) {
			OdCommand top = mdatChunk.getCommand(index);
			if (top instanceof ObjectDescriptorUpdate) {
				ObjectDescriptorUpdate iteml = (ObjectDescriptorUpdate) top;
				int entryCount = iteml.getEntryCount();
				for (int itemlListIndex = 0; itemlListIndex < entryCount; itemlListIndex++) {
					ObjectDescriptor entry = iteml.getEntry(itemlListIndex);
					// Each entry is timed at its earliest sampleTime minus delay over its items.
					// It stays Long.MAX_VALUE if the entry has no items.
					long eldestDelay = Long.MAX_VALUE;
					int itemCount = entry.getItemCount();
					for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
						EsEntry item = entry.getItemId(itemIndex);
						// Every item here must be an EsIdRefDescriptor, or the cast throws
						// ClassCastException.
						EsIdRefDescriptor itemid = (EsIdRefDescriptor) item;
						int sampleIndex = movie.getMpodReference(trackNumber, itemid.getId());
						EsDescriptor ce = movie.readNextEsDescriptor(sampleIndex);
						// The resolved channel is attached before the entry is wrapped, so the
						// grouped frame carries it.
						entry.setChannel(itemIndex, ce);
						long delay = sampleTime - computeDelay(movie, ce);
						if (delay < eldestDelay) {
							eldestDelay = delay;
						}
					}
					// Each entry gets its own single-entry list so sorting can place entries
					// independently.
					ObjectDescriptorUpdate singleEntryList = new ObjectDescriptorUpdate(entry);
					collector.addElement(new TimedOdCommand(singleEntryList, eldestDelay));
				}
			} else if (top instanceof EsDescriptorUpdate) {
				// Prints to standard output for every such chunk.
				System.out.println("Warning: updateESD command not tested...");
				EsDescriptorUpdate audio = (EsDescriptorUpdate) top;
				long eldestDelay = Long.MAX_VALUE;
				int itemCount = audio.getCount();
				for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
					EsEntry item = audio.getItemId(itemIndex);
					EsIdRefDescriptor itemid = (EsIdRefDescriptor) item;
					int sampleIndex = movie.getMpodReference(trackNumber, itemid.getId());
					EsDescriptor ce = movie.readNextEsDescriptor(sampleIndex);
					audio.setChannel(itemIndex, ce);
					long delay = sampleTime - computeDelay(movie, ce);
					if (delay < eldestDelay) {
						eldestDelay = delay;
					}
				}
				collector.addElement(new TimedOdCommand(audio, eldestDelay));
			} else {
				// Any other chunk is timed at the sample time with no delay subtracted.
				if (top instanceof RawDescriptor) {
					RawDescriptor dchunk = (RawDescriptor) top;
					collector.addElement(new TimedOdCommand(dchunk, sampleTime));
				} else {
					collector.addElement(new TimedOdCommand(top, sampleTime));
				}
			}
		}
	}

	/**
	 * Loads, sorts and groups all samples of the track.
	 *
	 * @throws BoxException the box exception
	 */
	private final void loadSamples() throws BoxException
	{
		try {
			TimedOdCommand[] collector = collectTimedSamples();
			
			int length = collector.length;
			// buildChunks groups only adjacent elements, so it relies on this ordering.
			Sorter.sort(collector, length);
			this.samples = buildChunks(collector, length);
			EncodedFrame first = (EncodedFrame) samples.firstElement();
			EncodedFrame last = (EncodedFrame) samples.lastElement();
			// startTime and duration are in seconds, taken from the dts of the first and last
			// frames.
			startTime = first.dts;
			duration = last.dts - startTime;
		} catch (IOException e) {
			// IO and descriptor failures are both rethrown as BoxException with their text.
			throw new BoxException(e.toString());
		} catch (DescriptorException e) {
			throw new BoxException(e.toString());
		}
	}

	/**
	 * Reset.
	 */
	public final void reset()
	{
		// Rewinds only the preloaded frame index; the parent's mark state is not used.
		sampleIndex2 = 0;
	}
}
