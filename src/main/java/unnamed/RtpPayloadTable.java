/*
 * Holds a fixed table of 24 media format rows, filled once by the static initializer into six
 * parallel arrays so that each row's fields share one index. indexOfPayloadType and
 * indexOfEncodingName search for a row and return its index, or -1. The other static getters take
 * that index and return one field, with a fallback value when the index is outside 0 to 23.
 * Callers therefore find an index first and then read fields with it.
 */
package unnamed;

/**
 * Table of 24 entries in parallel arrays. One index addresses the media type, encoding name,
 * payload type, clock rate, object type indication and stream type of one entry.
 */
public class RtpPayloadTable {

	/**
	 * All six arrays must keep the same length, equal to the number of rows written below. A 25th
	 * row added without enlarging them would throw during class initialization. Writing fewer rows
	 * would leave trailing slots null or 0, and a null encodingNames slot would make
	 * indexOfEncodingName throw.
	 */
	private final static String mediaTypes[] = new String[24];
	private final static String encodingNames[] = new String[24];
	private final static int payloadTypes[] = new int[24];
	private final static int clockRates[] = new int[24];
	private final static int objectTypes[] = new int[24];
	private final static int streamTypes[] = new int[24];

	static {
		// index advances only in the streamTypes assignment, so each block must end with that
		// line.
		int index = 0;
		mediaTypes[index] = "audio";
		encodingNames[index] = "G723";
		payloadTypes[index] = 4;
		clockRates[index] = 8000;
		objectTypes[index] = 0xC1;
		streamTypes[index++] = 5;

		mediaTypes[index] = "audio";
		encodingNames[index] = "MPA";
		payloadTypes[index] = 14;
		clockRates[index] = 90000;
		objectTypes[index] = 0x6b;
		streamTypes[index++] = 5;

		mediaTypes[index] = "image";
		encodingNames[index] = "JPEG";
		payloadTypes[index] = 26;
		clockRates[index] = 90000;
		objectTypes[index] = 0x6c;
		streamTypes[index++] = 4;

		// Rows like this one store -1 in payloadTypes and clockRates, so getPayloadType and
		// getClockRate give -1 for them, the same value they give for an out-of-range index.
		mediaTypes[index] = "image";
		encodingNames[index] = "PNG";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		objectTypes[index] = 0x6d;
		streamTypes[index++] = 4;

		mediaTypes[index] = "video";
		encodingNames[index] = "MPV";
		payloadTypes[index] = 32;
		clockRates[index] = 90000;
		objectTypes[index] = 0x6a;
		streamTypes[index++] = 4;

		mediaTypes[index] = "video";
		encodingNames[index] = "H263";
		payloadTypes[index] = 34;
		clockRates[index] = 90000;
		objectTypes[index] = 0xc2;
		streamTypes[index++] = 4;

		mediaTypes[index] = "video";
		encodingNames[index] = "H263-1998";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		objectTypes[index] = 0xc2;
		streamTypes[index++] = 4;

		mediaTypes[index] = "application";
		encodingNames[index] = "parityfec";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		objectTypes[index] = 0;
		streamTypes[index++] = 0;

		mediaTypes[index] = "video";
		encodingNames[index] = "MP4V-ES";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		objectTypes[index] = 0x20;
		streamTypes[index++] = 4;

		mediaTypes[index] = "audio";
		encodingNames[index] = "mpeg4-generic";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		objectTypes[index] = 0x40;
		streamTypes[index++] = 5;

		mediaTypes[index] = "audio";
		encodingNames[index] = "MP4A-LATM";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		objectTypes[index] = 0x40;
		streamTypes[index++] = 5;

		mediaTypes[index] = "application";
		encodingNames[index] = "mpeg4-flexmux";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		objectTypes[index] = 0;
		streamTypes[index++] = 0;

		mediaTypes[index] = "application";
		encodingNames[index] = "mpeg4-bifs";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		objectTypes[index] = 0xff;
		streamTypes[index++] = 3;

		mediaTypes[index] = "application";
		encodingNames[index] = "mpeg4-od";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		objectTypes[index] = 0xff;
		streamTypes[index++] = 1;

		mediaTypes[index] = "application";
		encodingNames[index] = "mpeg4-mpegj";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		objectTypes[index] = 0xff;
		streamTypes[index++] = 9;

		mediaTypes[index] = "video";
		encodingNames[index] = "enc-mpeg4-generic";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		objectTypes[index] = 0x20;
		streamTypes[index++] = 4;

		mediaTypes[index] = "audio";
		encodingNames[index] = "enc-mpeg4-generic";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		objectTypes[index] = 0x40;
		streamTypes[index++] = 5;

		mediaTypes[index] = "audio";
		encodingNames[index] = "enc-mpeg4-generic";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		objectTypes[index] = 0x6b;
		streamTypes[index++] = 5;  

		mediaTypes[index] = "video";
		encodingNames[index] = "H264";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		objectTypes[index] = 0x7f;
		streamTypes[index++] = 4;

		mediaTypes[index] = "video";
		encodingNames[index] = "enc-mpeg4-generic";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		objectTypes[index] = 0x7f;
		streamTypes[index++] = 4;

		mediaTypes[index] = "text";
		encodingNames[index] = "608B";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		objectTypes[index] = 0x90;
		streamTypes[index++] = 4;

		mediaTypes[index] = "application";
		encodingNames[index] = "enc-mpeg4-generic";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		objectTypes[index] = 0x90;
		streamTypes[index++] = 4;

		mediaTypes[index] = "control";
		encodingNames[index] = "X-HREF";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		objectTypes[index] = 0xa0;
		streamTypes[index++] = 32;

		mediaTypes[index] = "application";
		encodingNames[index] = "enc-mpeg4-generic";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		objectTypes[index] = 0xa0;
		streamTypes[index++] = 32;  
	}

	/**
	 * The argument is used as a row index, not searched for:
	 * getEncodingName(indexOfPayloadType(14)) is getEncodingName(1), which returns "MPA", while 24
	 * or any negative value gives "unknown".
	 */
	public static String getEncodingName(int pt) {
		if (pt >= 0 && pt < encodingNames.length)
			return encodingNames[pt];
		return "unknown";
	}

	/**
	 * Returns the first row whose payloadTypes entry equals pt; since many rows hold -1,
	 * indexOfPayloadType(-1) returns 3, the PNG row.
	 */
	public static int indexOfPayloadType(int pt) {
		for (int ii = 0; ii < payloadTypes.length; ii++) {
			if (payloadTypes[ii] == pt)
				return ii;
		}
		return -1;
	}

	/**
	 * Matching ignores case and stops at the first hit, so "ENC-MPEG4-GENERIC" always yields 15
	 * even though five later rows share that name; a null name matches nothing and gives -1.
	 */
	public static int indexOfEncodingName(String name) {
		for (int ii = 0; ii < encodingNames.length; ii++) {
			if (encodingNames[ii].equalsIgnoreCase(name))
				return ii;
		}
		return -1;
	}

	/**
	 * Out-of-range indexes give 0, the same value the parityfec and mpeg4-flexmux rows store, so 0
	 * alone does not show that the index was invalid.
	 */
	public static int getObjectType(int pt) {
		if (pt >= 0 && pt < objectTypes.length)
			return objectTypes[pt];
		return 0;
	}
	
	/**
	 * Returns the streamTypes entry.
	 */
	public static int getStreamType(int pt) {
		// As with getObjectType, an out-of-range index and rows 7 and 11 both give 0.
		if (pt >= 0 && pt < streamTypes.length)
			return streamTypes[pt];
		return 0;
	}

	/**
	 * For example, index 1 gives 90000 and index 0 gives 8000; -1 comes back both for rows without
	 * a stored rate and for indexes outside 0 to 23.
	 */
	public static int getClockRate(int pt) {
		if (pt >= 0 && pt < clockRates.length)
			return clockRates[pt];
		return -1;
	}

	/**
	 * Reverses indexOfPayloadType for rows with a distinct value: getPayloadType(2) is 26 and
	 * indexOfPayloadType(26) is 2.
	 */
	public static int getPayloadType(int pt) {
		if (pt >= 0 && pt < payloadTypes.length)
			return payloadTypes[pt];
		return -1;
	}
}
