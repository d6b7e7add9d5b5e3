package unnamed;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Root container of the boxes of an MPEG-4 file.
 */
public class Mp4BoxTree extends ContainerBox {

	private FileTypeAtom userData;

	private MovieBox movie;

	private Vector mediaData;

	/** other top-level boxes kept for later use */
	private Vector otherBoxes;

	private Hashtable cache;

	/**
	 * Creates an empty box tree.
	 * @throws BoxException if the tree cannot be initialized
	 */
	public Mp4BoxTree() throws BoxException {

		init(null, "root", null);

		// initialize the records
		reset();
	}

	/**
	 * Reads sample bytes from the first media data box that holds them.
	 * @param dependent sync flag passed on to the media data box
	 * @param sampleOffset the offset of data to sample
	 * @param sampleSize the length of the data to sample
	 * @return the sample bytes, or <code>null</code> if no media data box holds them
	 * @throws BoxException if the data is not well formed
	 */
	public final byte[] readSample(boolean dependent, long sampleOffset, int sampleSize)
			throws BoxException {

		byte[] sampleBytes = null;

		Enumeration trees = getBoxes();

		while (trees.hasMoreElements()) {

			Object bb = trees.nextElement();

			if (bb instanceof MediaDataBox) {

				MediaDataBox mp = (MediaDataBox) bb;

				// check whether this box holds the data
				if (mp.hasData(dependent, sampleOffset, sampleSize)) {

					// extract data from media data
					sampleBytes = mp.readBytes(dependent, sampleOffset, sampleSize);

					// finished looking
					return sampleBytes;
				}
			}
		}

		// not found
		return sampleBytes;
	}

	/**
	 * @return the movie box
	 */
	public final MovieBox getMovie() {
		return movie;
	}

	/**
	 * Accepts a parsed top-level box.
	 * @throws BoxException if a unique box appears twice
	 */
	public final void acceptChild(Box child) throws BoxException {

		if (child instanceof MovieBox) {

			// only one movie box is allowed
			if (movie != null) {

				throw new BoxException();
			}

			movie = (MovieBox) child;

		} else if (child instanceof FileTypeAtom) {

			// only one file type box is allowed
			if (userData != null) {

				throw new BoxException();
			}

			userData = (FileTypeAtom) child;

		} else if (child instanceof MediaDataBox) {

			mediaData.addElement(child);

		} else if (child instanceof FreeSpaceAtom) {

			// ignored

		} else if (child instanceof UserDataAtom) {

			otherBoxes.addElement(child);
		}
	}

	/**
	 * Loads all top-level boxes.
	 * @param dataInput the input source
	 * @throws BoxException if the input format is not valid MPEG-4
	 */
	public final void readBoxes(DataInput dataInput) throws IOException,
			BoxException {

		// allocate a parse box container
		Box[] boxes = new Box[1];

		// zero offset for file streams
		long bytesLoaded = 0;

		long parentLoaded = bytesLoaded;

		// read all box in the stream
		while ((parentLoaded = parseBox(dataInput, bytesLoaded, boxes)) != 0) {

			if (boxes[0] == null) {

				break;
			}

			// advance the offset
			bytesLoaded += parentLoaded;

			addBox(boxes[0]);
		}
	}

	/**
	 * Loads only the movie boxes, skipping all other top-level boxes.
	 * @param dataInput the input source
	 * @throws BoxException if a box has size zero or is not valid MPEG-4
	 */
	public final void readMoovBoxes(DataInput dataInput) throws IOException, BoxException {

		// allocate a parse box container
		Box[] boxes = new Box[1];

		// offset of the movie box content
		long bytesLoaded = 0;

		while (true) {

			// byte count of the box header
			int headerLength = 0;

			long boxLength;

			try {
				// read the header size
				boxLength = dataInput.readInt() & 0xffffffffL;
			} catch (EOFException eof) {

				// reached the end of the file
				return;
			}

			headerLength += 4;

			if (boxLength == 0) {

				// size zero is not supported
				throw new BoxException();
			}

			// read the 4-byte box type
			byte[] headerType = new byte[4];
			dataInput.readFully(headerType);
			String type = new String(headerType, "8859_1");

			headerLength += 4;

			if (boxLength == 1) {

				// 64-bit size follows the type
				boxLength = dataInput.readLong();

				headerLength += 8;
			}

			if (!type.equals("moov")) {

				// skip every other box
				skipFully(dataInput, boxLength - headerLength);
				bytesLoaded += boxLength;
				continue;
			}

			long contentOffset = bytesLoaded + headerLength;

			long parsed = parseChild(dataInput, this, type, null, boxLength - headerLength, contentOffset, boxes);

			bytesLoaded = contentOffset + parsed;

			if (parsed == 0) {
				return;
			}

			addBox(boxes[0]);
		}
	}

	/** Reinitializes the tree with empty records. */
	public final void reset() {

		userData = null;

		movie = null;

		mediaData = new Vector();

		otherBoxes = new Vector();

		cache = new Hashtable();
	}

	public final String toString() {
		return new StringBuffer().append("MPEG-4 file ").append(super.toString()).toString();
	}
}
