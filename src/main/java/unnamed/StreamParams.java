package unnamed;

import java.util.Hashtable;

/**
 * Reads fmtp parameters from a media description and derives the frame size and clock rate for AAC
 * and MP3 modes.
 */
public class StreamParams {

	/**
	 * DecoderSpecificInfo for AAC streams.
	 */
	private DecoderSpecificInfo decoder;

	/**
	 * The payload format id of the media description.
	 */
	private int formatId;

	/**
	 * Number of samples for each compression frame.
	 */
	public int samplesPerFrame;

	/**
	 * Clock rate for scaling time.
	 */
	public int clockRate;

	/**
	 * Clock rate of the media description.
	 */
	public int descriptionClockRate;

	/**
	 * Stream type identifier.
	 */
	public int streamType;

	/**
	 * Profile/level indication.
	 */
	public int profileLevel;

	/**
	 * Stream transport and interpretation mode.
	 */
	public String mode;

	/**
	 * The type of stream object.
	 */
	public int objectType;

	/**
	 * Determines whether AAU size is fixed.
	 */
	public int constantSize;
	
	/**
	 * Header bits, 16 unless the AAU size is fixed.
	 */
	public int fixedHeaderBits;

	/**
	 * The size of extra stream data in AAU.
	 */
	public int sizeLength;

	/**
	 * The number of bits used for indexing AU.
	 */
	public int indexLength;

	/**
	 * Describes AU index and CTS in relation to the previous AU.
	 */
	public int indexDeltaLength;

	/**
	 * The size of CTS field in AU fragments.
	 */
	public int ctsDeltaLength;

	/**
	 * The size of DTS field in AU fragments.
	 */
	public int dtsDeltaLength;

	/**
	 * Indicates whether extra data contains random access point info.
	 */
	public int randomAccessFlag;

	/**
	 * Indicates whether the shared stream attributes change.
	 */
	public int streamStateFlag;

	/**
	 * Indicates whether selective encryption is on/off.
	 */
	public int selectiveEncryption;

	/**
	 * The number of bytes used to encode initialization vector.
	 */
	public int ivLength;

	/**
	 * Delta initialization vector length.
	 */
	public int deltaIvLength;

	/**
	 * The length of key indicator field in AUs.
	 */
	public int keyIndicatorLength;

	/**
	 * Indicates whether to store AU key in each AU.
	 */
	public int keyIndicatorPerAu;

	/**
	 * Auxiliary data size in AUs.
	 */
	public int auxSizeLength;

	/** 
	 * Constructs a stream params object.
	 * 
	 * @param description	the media description holding the "fmtp" parameters.
	 */
	public StreamParams(MediaDescription description) {
		Hashtable params = description.getFmtpParams();
		streamType = getIntParam(params, "StreamType", 0);
		profileLevel = getIntParam(params, "Profile-level-id", 0);
		mode = getParam(params, "Mode");
		objectType = getIntParam(params, "ObjectType", 0);
		constantSize = getIntParam(params, "ConstantSize", 0);
		// No header bits when ConstantSize is nonzero, otherwise 16.
		fixedHeaderBits = constantSize != 0 ? 0 : 16;
		sizeLength = getIntParam(params, "SizeLength", 0);
		indexLength = getIntParam(params, "IndexLength", 0);
		indexDeltaLength = getIntParam(params, "IndexDeltaLength", 0);
		ctsDeltaLength = getIntParam(params, "CTSDeltaLength", 0);
		dtsDeltaLength = getIntParam(params, "DTSDeltaLength", 0);
		randomAccessFlag = getIntParam(params, "RandomAccessIndication", 0);
		streamStateFlag = getIntParam(params, "StreamStateIndication", 0);
		selectiveEncryption = getIntParam(params, "ISMACrypSelectiveEncryption", 0);
		ivLength = getIntParam(params, "ISMACrypIVLength", 0);
		deltaIvLength = getIntParam(params, "ISMACrypDeltaIVLength", 0);
		keyIndicatorLength = getIntParam(params, "ISMACrypKeyIndicatorLength", 0);
		keyIndicatorPerAu = getIntParam(params, "ISMACrypKeyIndicatorPerAU", 0);
		auxSizeLength = getIntParam(params, "AuxiliaryDataSizeLength", 0);
		formatId = description.getFormatId();
		byte config[] = description.getConfigBytes();
		
		// Determine the number of samples per frame.
		if (SdpSession.sameString(mode, "AAC-hbr") || SdpSession.sameString(mode, "AAC-lbr")) {
			AudioConfig ac = new AudioConfig();
			ac.parse(new BitStream(config));
			samplesPerFrame = 1024;
			decoder = ac;
			clockRate = ac.getSamplingFrequency();
		}
		else if (SdpSession.sameString(mode, "MP3")) {
			int channels = description.getChannels();
			if (channels == 0)
				channels = 2;
			int sampleRate = description.getSampleRate();
			if (sampleRate == 0)
				sampleRate = 22050;
			clockRate = 90000;
			// Defaults are 2 channels and 22050 Hz. Example: 103680000 / 44100 = 2351 after
			// integer division.
			samplesPerFrame = 103680000/(channels*sampleRate);
		}
		// descriptionClockRate takes the description's clock rate. Other modes leave samplesPerFrame and
		// clockRate at 0.
		descriptionClockRate = description.getClockRate();
	}
	
	/**
	 * Gets the payload format id.
	 *
	 * @return the payload format id
	 */
	public final int getFormatId() {
		return formatId;
	}
	
	/**
	 * Maps a mode to a payload format id, or -1 when the mode is not listed.
	 */
	public static final int formatIdOf(String mode) {
		if (SdpSession.sameString(mode, "MP3")) {
			return 17;
		}
		else if (SdpSession.sameString(mode, "enc-mp4v")) {
			return 15;
		}
		else if (SdpSession.sameString(mode, "AAC-hbr")) {
			return 16;
		}
		else if (SdpSession.sameString(mode, "AAC-lbr")) {
			return 16;
		}
		else if (SdpSession.sameString(mode, "CELP-vbr")) {
			return 16;
		}
		else if (SdpSession.sameString(mode, "CELP-cbr")) {
			return 16;
		}
		return -1;
	}

	/**
	 * Gets an integer parameter from a hashtable.
	 *
	 * @param params	the hashtable containing params
	 * @param name		the name of the parameter
	 * @param dflt		the parameter's default value
	 */
	private final int getIntParam(Hashtable params, String name, int dflt) {
		String value = getParam(params, name);
		if (value != null) {
			try {
				return Integer.parseInt(value);
			}
			catch (NumberFormatException nfe) {}
		}
		return dflt;
	}

	/**
	 * Gets a string parameter from a hashtable.
	 *
	 * @param params	the hashtable containing params
	 * @param name		the name of the parameter
	 */
	private final String getParam(Hashtable params, String name) {
		// Names are lower-cased before lookup, so the table is expected to hold lower-case keys.
		return (String)params.get(name.toLowerCase());
	}

}
