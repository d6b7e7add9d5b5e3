package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class MediaParser {
	private static Class g723Parser;

	private static Class jpegParser;

	private static Class pngParser;

	private static Class mp3Parser;

	private static Class aacParser;

	private static Class h263Parser;

	private static Class h264Parser;

	/**
	 * The id of the input track
	 */
	private int trackId;

	/**
	 * The input stream
	 */
	private InputStream stream;

	/**
	 * The length value supplied together with the input stream
	 */
	private long durationMs;

	/**
	 * A size hint for the file, used to estimate the duration
	 */
	private long fileSizeHint;

	/**
	 * The time base of this media
	 */
	private long timeBase;

	/**
	 * the frame rate of this media
	 */
	private long frameRate;

	/**
	 * True if both time base and frame rate have been set to non-zero values
	 */
	private boolean hasTimeScale;

	static {
		try {
			jpegParser = Class.forName("unnamed.JpegMediaTrack");
		} catch (Exception e) {
		}

		try {
			pngParser = Class.forName("unnamed.PngMediaTrack");
		} catch (Exception e) {
		}

		try {
			mp3Parser = Class.forName("unnamed.Mp3Parser");
		} catch (Exception e) {
		}

		try {
			aacParser = Class.forName("unnamed.AacParser");
		} catch (Exception e) {
		}

		try {
			h263Parser = Class.forName("unnamed.VideoElementaryStreamReader");
		} catch (Exception e) {
		}

		try {
			h264Parser = Class.forName("unnamed.AvcVideoReader");
		} catch (Exception e) {
		}

	}

	/**
	 * This method should always be called when the caller has finished with
	 * this object
	 */
	public void close() throws IOException {
		if (stream != null)
			stream.close();
	}

	/**
	 * Calculates an approximate duration based on the supplied file size
	 * 
	 * @param fileSize
	 *            the file size to use for calculating the duration
	 * @return the estimated duration
	 */
	public long estimateDuration(long fileSize) {
		return 0;
	}

	/**
	 * Reads the next sample from the file
	 * 
	 * @return A SampleData containing the sample data or null if there are no
	 *         more samples
	 */
	public abstract SampleData readSample() throws IOException;

	public abstract int getBufferSize();

	public abstract DecoderSpecificInfo getTrackInfo();

	/**
	 * Returns the length value set with the input, or 0 if none was set
	 */
	public final long getDuration() {
		return durationMs;
	}

	/**
	 * @return The ID of track being parsed.
	 */
	public final int getTrackId() {
		return trackId;
	}

	/**
	 * Gets the estimated duration of the current file
	 * 
	 * @return the duration of 0 if duration could not be estimated
	 */
	public final long getEstimatedDuration() {
		long duration = 0;
		if (fileSizeHint > 0)
			duration = estimateDuration(fileSizeHint);

		return duration;
	}

	/**
	 * Returns the frame rate of this media
	 */
	public final long getFrameRate() {
		return frameRate;
	}

	/**
	 * Returns the time base of this media
	 */
	public final long getTimeBase() {
		return timeBase;
	}

	/**
	 * Returns the active input stream
	 * 
	 * @return the input stream
	 */
	public final InputStream getStream() {
		return stream;
	}

	/**
	 * Opens a media file based on the specified filename extension. A suffix
	 * of the form "#&lt;track&gt;" selects a track, where &lt;track&gt; is
	 * either a track number, "&lt;track-type&gt;" or
	 * "&lt;track-type&gt;(&lt;track-num&gt;)". If track-num is not specified
	 * it defaults to 1.
	 * 
	 * @param filename
	 *            the name of the input file to parse
	 */
	public static MediaParser open(String filename) throws IOException {
		int lastDot = filename.lastIndexOf('.');
		if (lastDot == -1)
			throw new IOException("No extension found in file name: "
					+ filename);

		int hashIndex = filename.lastIndexOf('#');
		if (hashIndex <= lastDot)
			hashIndex = -1;

		int ext = 1;
		MediaParser parser = null;
		if (hashIndex == -1) {
			ext = lastDot;
			File file = new File(filename);
			FileInputStream stream = new FileInputStream(file);

			try {
				parser = createParserWithSize(filename.substring(ext), stream,
						file.length());
				return parser;
			} catch (Exception e) {
				stream.close();
				throw new IOException(e.getMessage());
			}
		}

		String name = filename.substring(0, hashIndex);
		String extension = filename.substring(lastDot, hashIndex);
		String trackType = filename.substring(hashIndex + ext);
		String trackName = "any";
		int trackNum = ext;

		try {
			try {
				// try for just a track number
				trackNum = Integer.parseInt(trackType);
			} catch (NumberFormatException ignored) {
				int index = trackType.indexOf('(');
				if (index >= 0) {
					if (index > 0)
						trackName = trackType.substring(0, index);

					int index2 = trackType.indexOf(')', index);
					if (index2 == -1 || index2 < trackType.length() - 1)
						throw new Exception();

					String t = trackType.substring(index + 1, index2);
					trackNum = Integer.parseInt(t);
				} else {
					trackName = trackType;
				}
			}
		} catch (Exception e) {
			throw new IOException("Invalid track reference " + trackType);
		}

		parser = openTrack(name, extension, trackName, trackNum);
		return parser;
	}

	/**
	 * Selects a media parser for a media file based on the supplied file
	 * extension
	 * 
	 * @param extension
	 *            The file extension
	 * @param stream
	 *            The input stream to parse
	 * @return the parser
	 * @throws IOException
	 */
	public static MediaParser createParser(String extension, InputStream stream)
			throws IOException {
		Class parser = null;
		if (extension.equalsIgnoreCase(".jpg")
				|| extension.equalsIgnoreCase(".jpeg")) {
			parser = jpegParser;
		} else if (extension.equalsIgnoreCase(".png")) {
			parser = pngParser;
		} else if (extension.equalsIgnoreCase(".cmp")
				|| extension.equalsIgnoreCase(".m4v")
				|| extension.equalsIgnoreCase(".263")) {
			parser = h263Parser;
		} else if (extension.equalsIgnoreCase(".avc")
				|| extension.equalsIgnoreCase(".264")) {
			parser = h264Parser;
		} else if (extension.equalsIgnoreCase(".723")) {
			parser = g723Parser;
		} else if (extension.equalsIgnoreCase(".mp3")) {
			parser = mp3Parser;
		} else if (extension.equalsIgnoreCase(".aac")
				|| extension.equalsIgnoreCase(".adif")
				|| extension.equalsIgnoreCase(".adts")) {
			parser = aacParser;
		}

		if (parser != null) {
			try {
				MediaParser mediaParser = (MediaParser) parser.newInstance();
				mediaParser.setInput(1, stream);
				return mediaParser;
			} catch (IOException e) {
				throw e;
			} catch (Exception ignored) {
			}
		}

		throw new IOException(
				"No parser available for file name extension: " + extension);
	}

	/**
	 * Like {@link #createParser(String, InputStream)} but it sets the file size
	 * hint on the resulting parser
	 * 
	 * @param extension
	 *            The file extension
	 * @param stream
	 *            The input stream to parse
	 * @param fileSizeHint
	 *            The file size hint
	 * @return the parser
	 * @throws IOException
	 */
	public static MediaParser createParserWithSize(String extension,
			InputStream stream, long fileSizeHint) throws IOException {
		MediaParser parser = createParser(extension, stream);
		parser.fileSizeHint = fileSizeHint;
		return parser;
	}

	private static MediaParser openTrack(String filename, String extension,
			String trackType, int trackNum) throws IOException {
		MediaParser parser;
		boolean isStreamType = false;
		boolean isCorrectTrackType = false;

		// make sure the track type is valid for this extension
		if (extension.equalsIgnoreCase(".jpg")
				|| extension.equalsIgnoreCase(".jpeg")
				|| extension.equalsIgnoreCase(".png")) {
			isStreamType = true;
			if (trackType.equalsIgnoreCase("image"))
				isCorrectTrackType = true;
		} else if (extension.equalsIgnoreCase(".263")
				|| extension.equalsIgnoreCase(".cmp")
				|| extension.equalsIgnoreCase(".m4v")) {
			isStreamType = true;

			// if its an mp4 file don't use the custom parser
			if (extension.equalsIgnoreCase(".m4v")) {
				try {
					Mp4Reader r = new Mp4Reader(filename);
					r.close();
					isStreamType = false;
				} catch (Exception ignored) {
				}
			}

			if (trackType.equalsIgnoreCase("video"))
				isCorrectTrackType = true;
		} else if (extension.equalsIgnoreCase(".avc")
				|| extension.equalsIgnoreCase(".264")) {
			isStreamType = true;
			if (trackType.equalsIgnoreCase("video"))
				isCorrectTrackType = true;
		} else if (extension.equalsIgnoreCase(".723")
				|| extension.equalsIgnoreCase(".mp3")
				|| extension.equalsIgnoreCase(".aac")
				|| extension.equalsIgnoreCase(".adif")
				|| extension.equalsIgnoreCase(".adts")) {
			isStreamType = true;
			if (trackType.equalsIgnoreCase("audio"))
				isCorrectTrackType = true;
		}

		if (isStreamType) {
			if (trackType.equalsIgnoreCase("any")
					|| trackType.equalsIgnoreCase("media"))
				isCorrectTrackType = true;

			if (!isCorrectTrackType)
				throw new IOException("Invalid track type : " + trackType);
			else if (trackNum != 1)
				throw new IOException("Invalid track index : " + trackNum);

			FileInputStream stream = new FileInputStream(filename);

			try {
				parser = createParserWithSize(extension, stream, new File(
						filename).length());
			} catch (Exception e) {
				stream.close();
				throw new IOException(e.getMessage());
			}
		} else if (extension.equalsIgnoreCase(".avi")) {
			FileInputStream stream = new FileInputStream(filename);
			AviParser avi = new AviParser(stream);

			int trackIndex = avi.findTrack(trackType, trackNum);
			if (trackIndex < 0) {
				stream.close();
				if (trackIndex < -1)
					throw new IOException("Invalid track index : " + trackNum);
				else
					throw new IOException("Invalid track type  : " + trackType);
			}

			AviTrack track = avi.getTrack(trackIndex);
			Class parserClass = null;
			try {
				switch (track.getState()) {
				case 0:
					parserClass = h263Parser;
					break;

				case 1:
					if (parserClass == null)
						parserClass = h263Parser;
					break;

				case 100:
					parserClass = mp3Parser;
					break;

				case 101:
					parserClass = g723Parser;
					break;

				case 102:
					parserClass = aacParser;
					break;
				}
			} catch (Exception ignored) {
			}
			if (parserClass == null) {
				stream.close();
				throw new IOException(
						"Track selection not supported for the track");
			}

			avi.enableTrack(trackIndex);
			avi.seal();

			try {
				parser = (MediaParser) parserClass.newInstance();
				if (track.isSpecial())
					parser.setInputWithRate(1, avi.openTrackReader(trackIndex),
							track.getDuration(), track.getScale(), track
									.getRate());
				else
					parser.setInputWithDuration(1, avi.openTrackReader(trackIndex),
							track.getDuration());
			} catch (IOException e) {
				stream.close();
				throw e;
			} catch (Exception e) {
				stream.close();
				throw new IOException();
			}
		} else if (extension.equalsIgnoreCase(".mp4")
				|| extension.equalsIgnoreCase(".m4a")
				|| extension.equalsIgnoreCase(".mov")
				|| extension.equalsIgnoreCase(".3gp")
				|| extension.equalsIgnoreCase(".3g2")
				|| extension.equalsIgnoreCase(".m4v")) {
			Mp4Reader mp4Reader = new Mp4Reader(filename);

			int trackIndex = mp4Reader.findTrackIndex(trackType, trackNum);
			if (trackIndex < 0) {
				mp4Reader.close();
				if (trackIndex < -1)
					throw new IOException("Invalid track index : " + trackNum);
				else
					throw new IOException("Invalid track type  : " + trackType);
			}

			parser = new SampleTrackStream();
			TrackSampleStream stream = mp4Reader.createTrackReader(trackIndex);
			parser.setInputWithDuration(1, stream,
					(long) (stream.getDuration() * 1000.0));
		} else
			throw new IOException("Track selection not supported for file type "
					+ extension);

		return parser;
	}

	/**
	 * Returns the objectTypeIndication of this media
	 */
	public abstract int getObjectType();

	/**
	 * Returns the stream type of this media
	 */
	public abstract int getStreamType();

	/** The picture size that the media gives before it is decoded; 0x0 when it gives none. */
	public PictureSize getDimension() {
		return new PictureSize(0, 0);
	}

	/**
	 * 
	 * @return True if the parser has been initialized with a time scale
	 *         (timebase and framerate)
	 */
	public final boolean isInitialized() {
		return hasTimeScale;
	}

	public void setInput(int trackId, InputStream stream) throws IOException {
		this.trackId = trackId;
		this.stream = stream;
	}

	public final void setInputWithDuration(int trackId, InputStream stream,
			long durationMs) throws IOException {
		setInput(trackId, stream);
		this.durationMs = durationMs;
	}

	public final void setInputWithRate(int trackId, InputStream stream,
			long durationMs, long timeBase, long frameRate) throws IOException {
		setInputWithDuration(trackId, stream, durationMs);
		setTimeScale(timeBase, frameRate);
	}

	public final byte[] readAll() throws IOException {
		if (this.stream == null)
			return new byte[0];

		// read the stream into a table of fixed-size chunks, doubled when full
		byte[][] bufs = new byte[8192][];
		int bp;
		int tlen;
		for (tlen = 0, bp = 0; true; bp++) {
			if (bp == bufs.length)
				bufs = java.util.Arrays.copyOf(bufs, bp * 2);
			final int CHUNK_SIZE = 8192;
			bufs[bp] = new byte[CHUNK_SIZE];
			int len;
			int n = CHUNK_SIZE;
			int offset = 0;
			while ((len = stream.read(bufs[bp], offset, n)) != -1) {
				tlen += len;
				offset += len;
				n -= len;
				if (n == 0)
					break;
			}
			if (len == -1)
				break;
		}

		byte[] output = new byte[tlen];
		for (int i = 0, cp = 0; i <= bp; i++) {
			int len = tlen - cp;
			final int CHUNK_SIZE = 8192;
			if (len > CHUNK_SIZE)
				len = CHUNK_SIZE;
			if (len == 0)
				break;
			System.arraycopy(bufs[i], 0, output, cp, len);
			cp += len;
		}

		stream.close();
		return output;
	}

	private final void setTimeScale(long timeBase, long frameRate) {
		this.timeBase = timeBase;
		this.frameRate = frameRate;
		this.hasTimeScale = timeBase != 0 && frameRate != 0;
	}
}
