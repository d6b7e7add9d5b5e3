package unnamed;

/**
 * Table of 24 entries in parallel arrays. One index addresses the media type, encoding name,
 * payload type, clock rate, profile level and timestamp bits of one entry.
 */
public class RtpPayloadTable {

	private final static String mediaTypes[] = new String[24];
	private final static String encodingNames[] = new String[24];
	private final static int payloadTypes[] = new int[24];
	private final static int clockRates[] = new int[24];
	private final static int profileLevels[] = new int[24];
	private final static int timestampBits[] = new int[24];

	static {
		// index advances only in the timestampBits assignment, so each block must end with that
		// line.
		int index = 0;
		mediaTypes[index] = "audio";
		encodingNames[index] = "G723";
		payloadTypes[index] = 4;
		clockRates[index] = 8000;
		profileLevels[index] = 0xC1;
		timestampBits[index++] = 5;

		mediaTypes[index] = "audio";
		encodingNames[index] = "MPA";
		payloadTypes[index] = 14;
		clockRates[index] = 90000;
		profileLevels[index] = 0x6b;
		timestampBits[index++] = 5;

		mediaTypes[index] = "image";
		encodingNames[index] = "JPEG";
		payloadTypes[index] = 26;
		clockRates[index] = 90000;
		profileLevels[index] = 0x6c;
		timestampBits[index++] = 4;

		mediaTypes[index] = "image";
		encodingNames[index] = "PNG";
		// -1 payload type and clock rate mark entries with no fixed value.
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		profileLevels[index] = 0x6d;
		timestampBits[index++] = 4;

		mediaTypes[index] = "video";
		encodingNames[index] = "MPV";
		payloadTypes[index] = 32;
		clockRates[index] = 90000;
		profileLevels[index] = 0x6a;
		timestampBits[index++] = 4;

		mediaTypes[index] = "video";
		encodingNames[index] = "H263";
		payloadTypes[index] = 34;
		clockRates[index] = 90000;
		profileLevels[index] = 0xc2;
		timestampBits[index++] = 4;

		mediaTypes[index] = "video";
		encodingNames[index] = "H263-1998";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		profileLevels[index] = 0xc2;
		timestampBits[index++] = 4;

		mediaTypes[index] = "application";
		encodingNames[index] = "parityfec";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		profileLevels[index] = 0;
		timestampBits[index++] = 0;

		mediaTypes[index] = "video";
		encodingNames[index] = "MP4V-ES";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		profileLevels[index] = 0x20;
		timestampBits[index++] = 4;

		mediaTypes[index] = "audio";
		encodingNames[index] = "mpeg4-generic";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		profileLevels[index] = 0x40;
		timestampBits[index++] = 5;

		mediaTypes[index] = "audio";
		encodingNames[index] = "MP4A-LATM";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		profileLevels[index] = 0x40;
		timestampBits[index++] = 5;

		mediaTypes[index] = "application";
		encodingNames[index] = "mpeg4-flexmux";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		profileLevels[index] = 0;
		timestampBits[index++] = 0;

		mediaTypes[index] = "application";
		encodingNames[index] = "mpeg4-bifs";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		profileLevels[index] = 0xff;
		timestampBits[index++] = 3;

		mediaTypes[index] = "application";
		encodingNames[index] = "mpeg4-od";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		profileLevels[index] = 0xff;
		timestampBits[index++] = 1;

		mediaTypes[index] = "application";
		encodingNames[index] = "mpeg4-mpegj";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		profileLevels[index] = 0xff;
		timestampBits[index++] = 9;

		mediaTypes[index] = "video";
		encodingNames[index] = "enc-mpeg4-generic";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		profileLevels[index] = 0x20;
		timestampBits[index++] = 4;

		mediaTypes[index] = "audio";
		encodingNames[index] = "enc-mpeg4-generic";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		profileLevels[index] = 0x40;
		timestampBits[index++] = 5;

		mediaTypes[index] = "audio";
		encodingNames[index] = "enc-mpeg4-generic";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		profileLevels[index] = 0x6b;
		timestampBits[index++] = 5;  

		mediaTypes[index] = "video";
		encodingNames[index] = "H264";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		profileLevels[index] = 0x7f;
		timestampBits[index++] = 4;

		mediaTypes[index] = "video";
		encodingNames[index] = "enc-mpeg4-generic";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		profileLevels[index] = 0x7f;
		timestampBits[index++] = 4;

		mediaTypes[index] = "text";
		encodingNames[index] = "608B";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		profileLevels[index] = 0x90;
		timestampBits[index++] = 4;

		mediaTypes[index] = "application";
		encodingNames[index] = "enc-mpeg4-generic";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		profileLevels[index] = 0x90;
		timestampBits[index++] = 4;

		mediaTypes[index] = "control";
		encodingNames[index] = "X-HREF";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		profileLevels[index] = 0xa0;
		timestampBits[index++] = 32;

		mediaTypes[index] = "application";
		encodingNames[index] = "enc-mpeg4-generic";
		payloadTypes[index] = -1;
		clockRates[index] = -1;
		profileLevels[index] = 0xa0;
		timestampBits[index++] = 32;  
	}

	/**
	 * The getters take a table index and check its bounds. An out-of-range index returns
	 * "unknown", 0 or -1.
	 */
	public static String getEncodingName(int pt) {
		if (pt >= 0 && pt < encodingNames.length)
			return encodingNames[pt];
		return "unknown";
	}

	/**
	 * Returns the first match. Many entries hold -1, so searching -1 returns 3.
	 */
	public static int indexOfPayloadType(int pt) {
		for (int ii = 0; ii < payloadTypes.length; ii++) {
			if (payloadTypes[ii] == pt)
				return ii;
		}
		return -1;
	}

	/**
	 * Case-insensitive, first match wins. enc-mpeg4-generic appears several times and always
	 * resolves to 15.
	 */
	public static int indexOfEncodingName(String name) {
		for (int ii = 0; ii < encodingNames.length; ii++) {
			if (encodingNames[ii].equalsIgnoreCase(name))
				return ii;
		}
		return -1;
	}

	public static int getProfileLevel(int pt) {
		if (pt >= 0 && pt < profileLevels.length)
			return profileLevels[pt];
		return 0;
	}
	
	/**
	 * Returns the timestampBits entry.
	 */
	public static int getSizeLength(int pt) {
		if (pt >= 0 && pt < timestampBits.length)
			return timestampBits[pt];
		return 0;
	}

	public static int getClockRate(int pt) {
		if (pt >= 0 && pt < clockRates.length)
			return clockRates[pt];
		return -1;
	}

	public static int getPayloadType(int pt) {
		if (pt >= 0 && pt < payloadTypes.length)
			return payloadTypes[pt];
		return -1;
	}
}
