/*
 * Parses an AVI (RIFF) stream and hands out the data of selected tracks. The constructor reads the
 * header list into one AviTrack per stream, then leaves the reader at the first chunk of the movi
 * list, with that list's byte count in remainingBytes. Callers pick a track with findTrack, call
 * enableTrack, then seal, then openTrackReader. readTrackSample then pulls movi chunks on demand
 * and queues each one under its stream number. Values from each strh header are kept in fields for
 * the next strf, so within a strl the strh must come first.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class AviParser {

	private DataReader reader;

	private int trackCount;

	private AviTrack[] tracks;

	/**
	 * Index of the strl list being parsed; starts at -1 and goes up by one per strl, so parseStrf
	 * stores into tracks in header order.
	 */
	private int currentTrack;

	private boolean[] trackOpen;

	private boolean sealed;

	/**
	 * Per-track queue of chunks read but not yet fully consumed; null while a track is not enabled
	 * or after closeTrack, and chunks for such tracks are dropped.
	 */
	private Vector[] pendingChunks;

	/**
	 * Set once a reader exists for a track, so each track gets at most one reader.
	 */
	private boolean[] readersCreated;

	private String streamType;

	private String handler;

	private long scale;

	private long rate;

	private long duration;

	/**
	 * Largest stream duration in milliseconds seen in any strh; stays 0 if every rate is 0.
	 */
	private long maxDuration;

	/**
	 * Unread bytes of the movi list payload; readChunk counts it down and stops at zero.
	 */
	private int remainingBytes;

	private static boolean debug = false;

	private boolean ready = true;

	/**
	 * Allocate a parser object specifying the Input Stream to read.
	 */
	public AviParser(InputStream s) throws IOException {
		// Order matters: readRiffHeader parses hdrl and allocates the tracks, and parseMovi must
		// run after it because it consumes the stream up to the movi chunks.
		this.reader = new DataReader(s);
		readRiffHeader();
		parseMovi();
	}

	/**
	 * Does nothing for a track that is not open; a null queue makes readTrackSample return -1 and
	 * drop further chunks for this track.
	 */
	public final synchronized void closeTrack(int trackIndex) {
		if (trackOpen[trackIndex]) {
			trackOpen[trackIndex] = false;
			pendingChunks[trackIndex].removeAllElements();
			pendingChunks[trackIndex] = null;
		}
	}

	public final synchronized void seal() {
		this.sealed = true;
	}

	/**
	 * Called from readAvihHeader with the stream count; every track starts disabled, and
	 * currentTrack is -1 so the first strl becomes index 0.
	 */
	private final void allocateTracks(int numberOfTracks) {
		trackCount = numberOfTracks;
		tracks = new AviTrack[numberOfTracks];
		currentTrack = -1;

		trackOpen = new boolean[numberOfTracks];
		pendingChunks = new Vector[numberOfTracks];
		readersCreated = new boolean[numberOfTracks];
	}

	public final int findTrack(String trackType, int trackNum) {
		// returns -1 for an unknown track type and -2 if no track matches the
		// number; "any" and "media" select track trackNum - 1
		int trackIndex = -2;

		if (trackType.equalsIgnoreCase("any")
				|| trackType.equalsIgnoreCase("media")) {
			if (trackNum <= getTrackCount())
				trackIndex = trackNum - 1;
		} else if (trackType.equalsIgnoreCase("id")) {
			if (trackNum < getTrackCount())
				trackIndex = trackNum;
		} else if (trackType.equalsIgnoreCase("video")
				|| trackType.equalsIgnoreCase("audio")) {
			// num counts matching tracks from 1. For example, "audio" with trackNum 2 and
			// isResolved values true, false, false skips index 0, counts index 1 as 1, and returns
			// index 2.
			int num = 1;
			boolean videoTrack = trackType.equalsIgnoreCase("video");

			for (int i = 0; i < getTrackCount(); i++) {
				if (getTrack(i).isResolved() == videoTrack) {
					if (num == trackNum) {
						trackIndex = i;
						break;
					}
					num++;
				}
			}
		} else {
			trackIndex = -1;
		}

		return trackIndex;
	}

	public final long getMaxDuration() {
		return maxDuration;
	}

	/**
	 * Reads movi chunks until one stream-data chunk with a non-zero length is loaded, or no bytes
	 * remain; in the latter case it returns null.
	 */
	private final ByteStreamReader readChunk() throws IOException {
		ByteStreamReader data = null;
		int length;
		int read;
		// read counts the bytes used by the current chunk, including its 8-byte header, and is
		// taken off remainingBytes after each pass.
		for (read = 0; remainingBytes > 0 && data == null;) {
			String id = reader.readString(4);
			read += 4;
			length = reader.readUnsigned(4);
			read += 4;

			try {
				// An id such as "01wb" gives stream 1 and type "wb". A non-numeric prefix, another
				// type or an out-of-range stream all go to the catch block and are skipped.
				int stream = Integer.parseInt(id.substring(0, 2));
				String type = id.substring(2);
				if ((type.equalsIgnoreCase("db") || type.equalsIgnoreCase("dc")
						|| type.equalsIgnoreCase("wb"))
						&& stream >= 0 && stream < trackCount) {
					// A zero-length data chunk uses only its header, and the loop goes on to the
					// next chunk.
					if (length > 0) {
						// The payload must fit in what is left after the header; with
						// remainingBytes 100, a length of 93 exceeds 92 and throws.
						if (length > remainingBytes - read)
							throw new IOException(
									"AVI chunk exceeds movi list : " + id);
						byte[] chunk = new byte[length];
						reader.readFully(chunk, 0, length);
						data = new ByteStreamReader(stream, chunk);
						read += length;
						// RIFF payloads are padded to even length, so a 5-byte chunk is followed
						// by one pad byte that must be skipped to reach the next header.
						if ((length & 1) != 0) {
							skipBytes(1);
							read++;
						}
					}
				} else
					throw new NumberFormatException();
			} catch (NumberFormatException ignored) {
				// not a stream data chunk: skip it, including padding
				if ((length & 1) != 0)
					length++;
				skipBytes(length);
				read += length;
			}
			remainingBytes -= read;
			read = 0;
		}

		return data;
	}

	public final int getTrackCount() {
		return trackCount;
	}

	/**
	 * Throws IllegalStateException unless the parser is sealed, the track is enabled and no reader
	 * was made for it yet.
	 */
	public final synchronized AviTrackInputStream openTrackReader(int track) {
		AviTrackInputStream trackReader = null;

		if (!sealed)
			throw new IllegalStateException(); /* Not sealed */
		if (!trackOpen[track])
			throw new IllegalStateException(); /* Not enabled */
		if (readersCreated[track])
			throw new IllegalStateException(); /* Already open */

		trackReader = new AviTrackInputStream(this, track);
		readersCreated[track] = true;
		return trackReader;
	}

	public final AviTrack[] getTracks() {
		return tracks;
	}

	public final AviTrack getTrack(int index) {
		return tracks[index];
	}

	/**
	 * Skips JUNK/JUNQ chunks and any LIST whose type is not movi, and throws on any other tag. The
	 * 4 bytes of the list type are subtracted so remainingBytes covers only the chunks.
	 */
	private void parseMovi() throws IOException {
		boolean moviFound = false;
		int listSize = 0;
		while (!moviFound) {
			String tag = reader.readString(4);
			if (tag.equalsIgnoreCase("JUNK") || tag.equalsIgnoreCase("JUNQ")) {
				skipChunk();
			} else if (tag.equals("LIST")) {
				listSize = reader.readUnsigned(4);
				String type = reader.readString(4);
				listSize -= 4;
				if (type.equals("movi")) {
					moviFound = true;
				} else {
					skipBytes(listSize);
					listSize = 0;
				}
			} else
				throw new IOException("AVI expected 'LIST' for movi got : "
						+ tag);
		}

		this.remainingBytes = listSize;
	}

	private void readRiffHeader() throws IOException {
		String tag = reader.readString(4);
		if (!tag.equals("RIFF"))
			throw new IOException("AVI not a riff file : " + tag);

		// The RIFF size field is read and not used.
		reader.readUnsigned(4);

		tag = reader.readString(4);
		if (!tag.equals("AVI "))
			throw new IOException("AVI invalid type : " + tag);

		parseHdrl();
	}

	/**
	 * Parse 'avih', AVI main header
	 */
	private final int readAvihHeader() throws IOException {
		int processed = 0;
		int size = reader.readUnsigned(4);
		// skip the first six fields
		reader.readUnsigned(4);
		processed += 4;
		reader.readUnsigned(4);
		processed += 4;
		reader.readUnsigned(4);
		processed += 4;
		reader.readUnsigned(4);
		processed += 4;
		reader.readUnsigned(4);
		processed += 4;
		reader.readUnsigned(4);
		processed += 4;
		// streams, number of tracks
		int streams = reader.readUnsigned(4);
		processed += 4;
		// Tracks are allocated here, before the strl lists that fill them are parsed.
		allocateTracks(streams);
		// skip the remaining seven fields
		reader.readUnsigned(4);
		processed += 4;
		reader.readUnsigned(4);
		processed += 4;
		reader.readUnsigned(4);
		processed += 4;
		reader.readUnsigned(4);
		processed += 4;
		reader.readUnsigned(4);
		processed += 4;
		reader.readUnsigned(4);
		processed += 4;
		reader.readUnsigned(4);
		processed += 4;
		if (size > processed) {
			int skipBytes = size - processed;
			skipBytes(skipBytes);
		}

		return size;
	}

	/**
	 * Returns the bytes consumed, including 4 for the fourcc and 4 for the length field; an avih
	 * of size 56 gives 64.
	 */
	private final int parseHdrlChunk() throws IOException {
		int processed = 0;
		String code = reader.readString(4);
		processed += 4;
		if (code.equals("avih")) {
			processed += readAvihHeader();
		} else if (code.equals("LIST")) {
			processed += parseStrlList();
		} else {
			processed += skipChunk();
		}
		processed += 4; // to include code
		return processed;
	}

	private final void parseHdrl() throws IOException {
		String code;
		code = reader.readString(4);
		if (!code.equals("LIST"))
			throw new IOException("AVI expected 'LIST' for hdrl got : " + code);

		int size = reader.readUnsigned(4);
		code = reader.readString(4);
		size -= 4;

		if (!code.equals("hdrl"))
			throw new IOException("AVI expected 'hdrl' got : " + code);

		// Each child chunk's consumed count is subtracted until the hdrl payload is used up.
		while (size > 0) {
			size -= parseHdrlChunk();
		}
	}

	/**
	 * Called after the "LIST" fourcc. It returns the list's size field, and the caller adds the 8
	 * header bytes. A list that is not a strl is skipped, minus the 4 type bytes already read.
	 */
	private final int parseStrlList() throws IOException {
		int size = reader.readUnsigned(4);
		int totalSize = size;
		String code = reader.readString(4);
		size -= 4;

		if (code.equals("strl")) {
			currentTrack += 1;
			while (size > 0) {
				size -= parseStrlChunk();
			}
		} else {
			int skipBytes = totalSize - 4;
			skipBytes(skipBytes);
		}
		return totalSize;
	}

	/**
	 * Uses streamType and the other strh values of the current strl. It reads a 40-byte video
	 * format or a 16-byte audio format, stores the AviTrack at currentTrack and skips whatever the
	 * declared size leaves.
	 */
	private final int parseStrf() throws IOException {
		int processed = 0;
		int size = reader.readUnsigned(4);
		if (streamType.equals("vids")) {
			// skip size
			reader.readUnsigned(4);
			processed += 4;
			// width
			int width = reader.readUnsigned(4);
			processed += 4;
			// height
			int height = reader.readUnsigned(4);
			processed += 4;
			// planes
			reader.readUnsigned(2);
			processed += 2;
			// bits
			reader.readUnsigned(2);
			processed += 2;
			// compression
			int compression = reader.readInt();
			processed += 4;
			// skip imageSize
			reader.readUnsigned(4);
			processed += 4;
			// skip xPelsPerMeter
			reader.readUnsigned(4);
			processed += 4;
			// skip yPelsPerMeter
			reader.readUnsigned(4);
			processed += 4;
			// skip clrUsed
			reader.readUnsigned(4);
			processed += 4;
			// skip clrImportant
			reader.readUnsigned(4);
			processed += 4;

			tracks[currentTrack] = new AviTrack(streamType, handler, scale,
					rate, duration, compression, width, height);
		} else if (streamType.equals("auds")) {
			// formatTag
			int formatTag = reader.readUnsigned(2);
			processed += 2;
			// channels
			int channels = reader.readUnsigned(2);
			processed += 2;
			// samplesPerSec
			int samplesPerSec = reader.readUnsigned(4);
			processed += 4;
			// skip avgBytesPerSec
			reader.readUnsigned(4);
			processed += 4;
			// skip blockAlign
			reader.readUnsigned(2);
			processed += 2;
			// bitsPerSample
			int bitsPerSample = reader.readUnsigned(2);
			processed += 2;

			// The 2-byte extra-size field is read only when the format is longer than the basic 16
			// bytes.
			if (size > 16) {
				// skip extra format size
				reader.readUnsigned(2);
				processed += 2;
			}
			tracks[currentTrack] = new AviTrack(streamType, handler, scale,
					rate, duration, formatTag, samplesPerSec, bitsPerSample,
					channels);
		} else {
			tracks[currentTrack] = new AviTrack(streamType, handler, scale,
					rate, duration);
		}
		if (size > processed) {
			skipBytes(size - processed);
		}
		return size;
	}

	/**
	 * Parse 'strh', AVI stream header
	 */
	private final int parseStrh() throws IOException {
		int processed = 0;

		int size = reader.readUnsigned(4);

		String type = reader.readString(4);
		processed += 4;

		String handler = reader.readString(4);
		processed += 4;

		// skip flags
		reader.readUnsigned(4);
		processed += 4;

		// skip priority (wPriority + wLanguage)
		reader.readUnsigned(4);
		processed += 4;

		// skip initialFrames
		reader.readUnsigned(4);
		processed += 4;

		long scale = reader.readUnsigned(4);
		processed += 4;

		long rate = reader.readUnsigned(4);
		processed += 4;

		// skip start
		reader.readUnsigned(4);
		processed += 4;

		// length in scale / rate units
		int samples = reader.readUnsigned(4);
		processed += 4;

		// skip bufferSize
		reader.readUnsigned(4);
		processed += 4;

		// skip quality
		reader.readUnsigned(4);
		processed += 4;

		// skip sampleSize
		reader.readUnsigned(4);
		processed += 4;

		streamType = type;
		this.handler = handler;
		this.scale = scale;
		this.rate = rate;

		// duration in milliseconds
		duration = 0;
		if (rate != 0) {
			// Duration in ms is 1000 * scale * samples / rate; scale 1, rate 25 and 250 samples
			// give 10000. 1000L keeps the product in long arithmetic.
			duration = ((1000L * scale * samples) / rate);
			if (duration > maxDuration)
				maxDuration = duration;
		}

		if (size > processed) {
			skipBytes(size - processed);
		}

		return size;
	}

	/**
	 * Parses one chunk of a 'strl' list: 'strh', 'strf' or any other chunk,
	 * which is skipped.
	 */
	private final int parseStrlChunk() throws IOException {
		int processed = 0;
		String code = reader.readString(4);
		processed += 4;
		if (code.equals("strh"))
			processed += parseStrh();
		else if (code.equals("strf")) {
			processed += parseStrf();
		} else
			processed += skipChunk();
		processed += 4; // to include code
		return processed;
	}

	/**
	 * Reads data of the specified track into the buffer, reading further
	 * chunks from the file as needed. Returns -1 if no data is available.
	 */
	public final synchronized int readTrackSample(int track, byte[] data,
			int offset, int max) throws IOException {
		int n = -1;
		if (pendingChunks[track] != null) {
			// Keeps reading chunks until this track has one queued or movi is exhausted. Chunks
			// for other enabled tracks are queued for later calls.
			while (pendingChunks[track].isEmpty()) {
				ByteStreamReader chunk = readChunk();
				if (chunk == null)
					break;

				if (pendingChunks[chunk.getId()] != null)
					pendingChunks[chunk.getId()].addElement(chunk);
			}

			if (!pendingChunks[track].isEmpty()) {
				ByteStreamReader chunk = (ByteStreamReader) pendingChunks[track]
						.firstElement();
				// A chunk stays at the head of the queue until it is read to its end, so a small
				// buffer resumes the same chunk on the next call.
				n = chunk.read(data, offset, max);
				if (chunk.isEof())
					pendingChunks[track].removeElementAt(0);
			}
		}
		return n;
	}

	/**
	 * Must come before seal; any existing queue for the track is replaced by an empty one.
	 */
	public final synchronized void enableTrack(int track) {
		if (sealed)
			throw new IllegalStateException(); /* Sealed */
		trackOpen[track] = true;
		pendingChunks[track] = new Vector();
	}

	private final void skipBytes(int n) throws IOException {
		// The reader skips by bits, so the byte count is scaled by 8.
		reader.skipBits(n * 8);
	}

	/**
	 * Returns the payload length rounded up to even; the 4-byte length field is not counted.
	 */
	private final int skipChunk() throws IOException {
		int len = reader.readUnsigned(4);
		if ((len & 1) != 0)
			len++;
		skipBytes(len);
		return len;
	}
}
