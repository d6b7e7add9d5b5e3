package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 *  This class supports conversions between strings and media
 *  descriptions as well as parsing of relevant parts in a media description.
 */
public class MediaDescription {


	/**
	 *  Fields that are parsed.
	 */
	private String encryptionMethod, encryptionKey;
	private String mediaType;
	private int port; 


	/**
	 *  The fields below are audio/video format information.
	 *  <p>
	 *  formatId (an index into the RtpPayloadTable of some most common formats)
	 *  for faster comparison of formats. The other fields have values from
	 *  the RtpPayloadTable preset but may be changed via later updates.
	 */
	private int payloadType, formatId=-1;
	private String encodingName;
	private int clockRate, channelsPerSample=1;

	/**
	 *  esId is used as the trackId if non-zero.
	 *  esId is specified as:
	 *  a=mpeg4-esid:<index> 
	 */
	private int esId, trackId;


	/**
	 *  Control path information (field/attribute a=control)
	 */
	private String controlUrl;


	/**
	 *  Extended fmtp parameters list for video and audio formats. 
	 *  The keys in the table are converted to lowercase before storing.
	 */
	private final Hashtable fmtpParams = new Hashtable();

	/**
	 * hasSecondaryPayloadType is set when the m= line carries a second payload number.
	 * secondaryClockRate comes from that payload's a=rtpmap line.
	 */
	private boolean hasSecondaryPayloadType;
	private int secondaryPayloadType, secondaryClockRate;
	
	/**
	 *  TCP/RTSP channel interleaving
	 */
	private int interleavedCount=0;
	/**
	 * Parallel arrays indexed by interleavedCount. They start at 16 entries and double when full.
	 */
	private int[] interleavedChannels = new int[16];
	private int[] interleavedStreams = new int[16];

	/**
	 *  Generic audio format info
	 */
	private int sampleRate, channels, bitrate;

	/**
	 *  Generic video format info
	 */
	private int frameWidth, frameHeight;


	/**
	 *  Generic attributes of this media description (i.e. those that do not
	 *  originate from the rtpmap or fmt field a=key).
	 */
	private final Hashtable attributes = new Hashtable();


	/**
	 *  Connection address for this media description. This value is taken from the
	 *  connection line (c=) if it exists. If missing, the value set is from the
	 *  global connection line (c= before first m=).
	 */
	private InetAddress connectionAddress;

	/**
	 *  Time To Live associated with the connection address, if any. This
	 *  value is taken from the c-line.
	 *  <p>
	 *  A value of -1 is used if ttl is not appropriate or not known.
	 */
	private int ttl = -1;

	/**
	 *  The number of layers of data beginning from the connection address.
	 *  <p>
	 *  A value of 1 is used if layer is not appropriate or not known.
	 */
	private int addressCount = 1;

	/**
	 *  True if this media description has a unicast destination address.
	 */
	private boolean unicast = true;


	/**
	 *  Media-level line type characters.
	 */
	private static final char[] codeChars = {'m', 'i', 'c', 'b', 'k', 'a'};


	

	/**
	 * The reader must be positioned on an m= line. It is left on the next m= line or at end of
	 * input.
	 */
	public MediaDescription(SdpReader r, String controlUrl) throws RtspException {
		this.controlUrl = controlUrl;
		parseMediaDescription(r);
	}
	


	public final void putAttribute(String key, int value) {
		putAttribute(key, String.valueOf(value));
	}

	/**
	 * Hashtable rejects null keys and values. A repeated key replaces the earlier value.
	 */
	public final void putAttribute(String key, String value) {
		attributes.put(key, value);
	}



	/**	
	 *  a=control:trackID=<id>
	 */
	private final void writeControl(StringBuffer buffer) {
		buffer.append("a=");
		buffer.append("control");
		buffer.append(":");
		// Writes trackID from trackId, not the parsed controlUrl. It is 0 when no a=control
		// contained trackID.
		buffer.append("trackID=");
		buffer.append(trackId);
		buffer.append("\r\n");
	}


	/**
	 *  a=rtpmap:100 mpeg4-generic/4806/6
	 */
	private final void writeRtpmap(StringBuffer buffer) {
		buffer.append("a=");
		buffer.append("rtpmap");
		buffer.append(":");
		buffer.append(payloadType);
		buffer.append(" ");
		buffer.append(encodingName);
		buffer.append("/");
		buffer.append(clockRate);
		// Example: payload 97, name X, rate 44100, two channels gives "a=rtpmap:97 X/44100/2". The
		// channel suffix appears only when the value is above 1.
		if(channelsPerSample > 1){
			buffer.append("/");
			buffer.append(channelsPerSample);
		}
		buffer.append("\r\n");
	}


	/**
	 *  a=mpeg4-esid:17
	 */
	private final void writeEsId(StringBuffer buffer) {
		buffer.append("a=");
		buffer.append("mpeg4-esid");
		buffer.append(":");
		// Written even when unset, as "a=mpeg4-esid:0".
		buffer.append(esId);
		buffer.append("\r\n");
	}


	/**
	 *  a=fmtp:100 streamtype=5; profile-level-id=15; mode=AAC-hbr;
	 *  config=11B0; SizeLength=13; IndexLength=3; IndexDeltaLength=3; 
	 *  Profile=0; bitrate=128000;
	 */
	private final void writeFmtp(StringBuffer buffer) {
		if(fmtpParams.size() == 0){
			return;
		}
		buffer.append("a=");
		buffer.append("fmtp");
		buffer.append(":");
		buffer.append(payloadType);
		buffer.append(" ");

		String key, value;
		// Hashtable order is unspecified, so parameters may come out in a different order than
		// parsed. Pairs are joined by ';' with no trailing separator, e.g. "a=fmtp:96
		// mode=x;streamtype=5".
		Enumeration e = fmtpParams.keys();
		while (true) {	
			key = (String)e.nextElement();
			value = (String)fmtpParams.get(key);
			buffer.append(key);
			buffer.append("=");
			buffer.append(value);
			if(!e.hasMoreElements())
				break;
			buffer.append(";");
		}

		buffer.append("\r\n");
	}


	private final void writeKey(StringBuffer buffer) {
		if(encryptionMethod != null){
			buffer.append("k=");
			buffer.append(encryptionMethod);
			// For prompt, or when no key is present, only "k=<method>" is written.
			if (SdpSession.sameString(encryptionMethod, "prompt") || 
				encryptionKey == null){
				// none
			}else{
				buffer.append(":");
				buffer.append(encryptionKey);
			}
			buffer.append("\r\n");
		}
	}


	/**
	 *  Generate a media description line
	 *  m=audio 7000 RTP/AVP 18
	 */
	private final void writeMediaLine(StringBuffer buffer) {
		buffer.append("m=");
		buffer.append(mediaType);
		buffer.append(" ");
		buffer.append(port);
		buffer.append(" ");
		// The transport is always written as RTP/AVP, and only the primary payload type appears.
		buffer.append("RTP/AVP");
		buffer.append(" ");
		buffer.append(payloadType);
		buffer.append("\r\n");
	}


	/**
	 *  a=srate:22050				user specified 
	 *  a=writable					user specified
	 */
	private final void writeAttributes(StringBuffer buffer) {
		String key, value;
		Enumeration e = attributes.keys();
		while (e.hasMoreElements()) {
			key = (String)e.nextElement();
			value = (String)attributes.get(key);
			buffer.append("a=");
			buffer.append(key);
			// An empty value is written as a bare "a=key".
			if(value.length() > 0){
				buffer.append(":");
				buffer.append(value);
			}
			buffer.append("\r\n");
		}
	}





	public final int getClockRate() {
		return clockRate;
	}


	/**
	 *  Generic configuration bytes
	 */
	public final byte[] getConfigBytes() {
		String config = (String)fmtpParams.get("config");
		if (config == null)
			return null;
		else
			return MediaDescription.hexToBytes(config);
	}



	/**
	 *  Locate the rtsp control attribute.
	 */
	public final String getControlUrl() {
		return controlUrl;
	}
	

	/**
	 *  Return the index from RtpPayloadTable specifying the general
	 *  type of this format.
	 */
	public final int getFormatId() {
		// -1 means unknown. The enc-mpeg4-generic answer comes from the mode parameter and is not
		// cached. A failed table lookup stores -1, so the lookup is repeated on every call.
		if (formatId != -1)
			return formatId;					// known

		else if (SdpSession.sameString(encodingName, "enc-mpeg4-generic"))
			return StreamParams.formatIdOf(getFmtp("Mode"));
		else {									// lookup table
			formatId = RtpPayloadTable.indexOfEncodingName(encodingName);
			return formatId;					// we may still be -1
		}
	}



	/**
	 *  Retrieve the byte array containing data from the encryption key.
	 *  null is returned if there is no encryption.
	 */
	public final byte[] getKeyData() 
	{
		if (encryptionMethod != null && 
			encryptionKey   != null) {

			// "clear" returns the key text in the platform default charset. "base64" returns the
			// decoded bytes. Any other method returns null.
			if (SdpSession.sameString(encryptionMethod, "clear"))
				return encryptionKey.getBytes();

			else if (SdpSession.sameString(encryptionMethod, "base64")) 
			{
				char[] key = encryptionKey.toCharArray();
				return Base64Codec.decode(key.length, key);
			}
		}

		return null;
	}
	public final String getEncryptionMethod() {
		return encryptionMethod;
	}
	public final String getUri() {
		if (encryptionMethod != null && 
			encryptionKey   != null) {
			if (SdpSession.sameString(encryptionMethod, "uri"))
				return encryptionKey;
		}
		return null;
	}



	/**
	 *  Return the a=mpeg4-esid value if set, else the trackID from a=control.
	 */
	public final int getTrackId() {
		// An esId of 0 means a=mpeg4-esid was absent or zero.
		if (esId == 0)
			return trackId;
		else
			return esId;
	}



	/**
	 *  Locate the fmtp attribute with given parameter name.
	 */
	public final String getFmtp(String param) {
		// Stored keys are lowercase, so lookups ignore case: "Mode" finds "mode".
		return (String)fmtpParams.get(param.toLowerCase());
	}

	/**
	 * Returns the live table; changes made by the caller affect writeFmtp and getFmtp.
	 */
	public final Hashtable getFmtpParams() {
		return fmtpParams;
	}
	public final int getFrameHeight() {
		return frameHeight;
	}

	public final int getFrameWidth() {
		return frameWidth;
	}
	
	public final InetAddress getConnectionAddress() {
		return connectionAddress;
	}	
	/**
	 *  @return  The number of audio channels
	 *            (typically 1 for mono and 2 for stereo)
	 */
	public final int getChannels() {
		return channels;
	}
	public final int getSampleRate() {
		return sampleRate;
	}

	public final int getPort() {
		return port;
	}


	/**
	 * Two hex digits make one byte, high nibble first. "0A1F" gives {0x0A, 0x1F}; an odd length
	 * pads the last byte, so "ABC" gives {0xAB, 0xC0}.
	 */
	public static byte[] hexToBytes(String str) {
		int len = str.length();
		byte bytes[] = new byte[(len+1)/2];

		int i = 0, j = 0;
		for (; i < len; ++i) {
			int h = Character.digit(str.charAt(i), 16);
			if (i % 2 == 0) {
				bytes[j] = (byte) (h << 4);
			} else {
				bytes[j++] |= (byte) h;
			}
		}
		return bytes;
	}


	/**
	 *  Return true if media has encoding name "enc-mpeg4-generic".
	 */
	public final boolean isMpeg4Generic() {
		return SdpSession.sameString(encodingName, "enc-mpeg4-generic");
	}	



	/**
	 *  True if this description has a unicast destination.
	 */
	public final boolean isUnicast() {
		return unicast;
	}


	/**
	 *  Parse media description.
	 */
	private final void parseMediaDescription(SdpReader r) throws RtspException {
		boolean codeLine = false, sampleLine = false;
		
		r.current();
		parseMediaLine(r);

		// consume code lines
		while (r.hasMore()) {
			// Leading spaces are skipped before the line type is peeked.
			r.consume(' ');		// should not be any

			char c = r.peekType();

			switch (c) {
				case 'm':			// media line
					// The m= line is not consumed, so the caller's loop starts the next
					// description from it.
					return;			// done

				case 'c':			// connection information
					parseConnection(r);
					break;

				case 'a':			// attributes
					parseAttribute(r);
					break;

				case 'k':			// encryption key
					parseKey(r);
					break;

				default:
					// Line types without a case, such as i= and b=, are passed over.
					r.skipLine(c);
			}
		} // while
	}
	

	



	/**
	 *  a=<att-field>
	 *  a=<att-field>:<att-value>
	 */
	private final boolean parseAttribute(SdpReader r) throws RtspException {
		if (!r.consume('a')) {
			return false;
		}

		String s = r.nextToken();

		if (SdpSession.sameString(s, "rtpmap")) {
			// Applies only to the primary payload type. For the secondary payload, only the second
			// value (the rate) is kept; other payload numbers are ignored.
			int formatTypeId = Integer.parseInt(r.nextToken());
			if (formatTypeId == payloadType) {

				encodingName = r.nextToken();		// e.g., PCMU or L16/44100

				try {
					clockRate = Integer.parseInt(r.nextToken());
				} catch (NoSuchElementException e) {
					// A missing rate defaults to 90000 only for the entry at RtpPayloadTable index
					// 8. Any other encoding raises RtspException.
					if (RtpPayloadTable.indexOfEncodingName(encodingName) == 8) {
						clockRate = 90000;
					} else {
						throw new RtspException("MediaDescription: rate missing for "+r.current());
					}
				}

			} else if (formatTypeId == secondaryPayloadType) {
				r.nextToken();	// dump encoding name
				secondaryClockRate = Integer.parseInt(r.nextToken());
			}
		} 

		else if (SdpSession.sameString(s, "fmtp")) {
			int formatTypeId = Integer.parseInt(r.nextToken());
			if (formatTypeId == payloadType) {
			
				// Tokens are read as name/value pairs. Names are lowercased, values are kept as
				// given, and a repeated name replaces the earlier value.
				while (r.hasMoreTokens()) {
					String name = r.nextToken();									// Category
					name = name.toLowerCase();
					String value = r.nextToken();									// Param Value

					fmtpParams.put(name, value);
				}
			
				return true;
			}
		}

		else if (SdpSession.sameString(s, "mpeg4-esid")) {
			esId = Integer.parseInt(r.nextToken());
		}

		else if (SdpSession.sameString(s, "control")) {
			controlUrl = r.nextRest();
			int i;
			// The search ignores case, and everything after "trackID=" must parse as an integer:
			// ".../trackID=4" gives 4. This line also replaces the session-level control URL.
			if ( (i=controlUrl.toLowerCase().indexOf("trackID=".toLowerCase()) ) != -1 ) {
				String trackStr = controlUrl.substring(i+"trackID=".length());
				trackId = new Integer(trackStr).intValue();
			}
		}

		else if (SdpSession.sameString(s, "x-ibm-rtsp-int-chan")) {
			// Grows both arrays before writing once the count reaches capacity: 16 becomes 32.
			if (interleavedCount >= interleavedChannels.length) {
				interleavedChannels = growArray(interleavedChannels);
				interleavedStreams = growArray(interleavedStreams);
			}
			interleavedChannels[interleavedCount] = Integer.parseInt(r.nextToken());
			interleavedStreams[interleavedCount] = Integer.parseInt(r.nextToken());
			interleavedCount++;
		}

		else if (SdpSession.sameString(s, "mode")) {
			String value = r.nextToken();
			// The mode is kept as an attribute. Unlisted values leave channels unchanged.
			putAttribute("mode", value);

			if (SdpSession.sameString(value, "single_channel")) {
				channels = 1;
			} else if (SdpSession.sameString(value, "stereo")) {
				channels = 2;
			} else if (SdpSession.sameString(value, "joint_stereo")) {
				channels = 2;
			} else if (SdpSession.sameString(value, "dual_channel")) {
				channels = 2;
			}
		}

		else if (SdpSession.sameString(s, "samplerate")) {
			// The setters ignore values of zero or below.
			setSampleRate(Integer.parseInt(r.nextToken()));
		}

		else if (SdpSession.sameString(s, "bitrate")) {
			setBitrate(Integer.parseInt(r.nextToken()));		// bps
		}

		else if (SdpSession.sameString(s, "framesize")) {
			// The first token is discarded. "176-144" gives width 176 and height 144; without a
			// dash, or with a trailing dash, the size is unchanged.
			r.nextToken(); // "SQCIF"
			String value = r.nextToken(); // "176-144"
			int dash = value.indexOf('-');
			if (dash != -1 && dash < value.length()-1) {
				frameWidth  = Integer.parseInt(value.substring(0, dash));
				frameHeight = Integer.parseInt(value.substring(dash+1));
			}
		}

		return true;
	}
	

	

	/**
	 * Doubles the length, so it needs a non-empty array; both callers start at 16.
	 */
	private static int[] growArray(int[] array) {
		int[] larger = new int[array.length * 2];
		System.arraycopy(array, 0, larger, 0, array.length);
		return larger;
	}


	/**
	 *  m=audio 5004 RTP/AVP 0
	 */
	private final void parseMediaLine(SdpReader r) throws RtspException {
		
		if (!r.consume('m')) {
			throw new RtspException("MediaDescription: "+
				"Expected m= but got "+r.current());
		}

		mediaType = r.nextToken();
		port = Integer.parseInt(r.nextToken());

		// If the first transport token is RTP, one more token is skipped before the payload type;
		// otherwise two are skipped.
		String token = r.nextToken();					// "RTP" ("RTP/AVP")

		if (!SdpSession.sameString(token, "RTP"))
			r.nextToken();

		r.nextToken();

		payloadType = Integer.parseInt(r.nextToken());
		
		// Known payload types preset the encoding name, clock rate and formatId. A later a=rtpmap
		// may still replace the name and rate.
		setFormat(RtpPayloadTable.indexOfPayloadType(payloadType));

		// Only the second payload number is kept; any further ones are ignored.
		if (r.hasMoreTokens()) {
			hasSecondaryPayloadType = true;
			secondaryPayloadType = Integer.parseInt(r.nextToken());
		}
	}
	

	

	/**
	 *  <c=> -> c=IN IP4 <address>/<ttl>/<count>
	 *
	 *  Recognizes c= lines as an optional part of the media description.
	 */
	private final boolean parseConnection(SdpReader r) throws RtspException {

		if (!r.consume('c')) {
			return false;
		}

		String s = r.nextRest();
		if (s == null) {
			return true;
		}


		StringTokenizer st = new StringTokenizer(s, "/ \t\n\r");

		// The c marker is already consumed, so a short line is simply dropped.
		if (st.countTokens() < 3) {
			return false;
		}

		String networkType = st.nextToken();
		if (!SdpSession.sameString(networkType, "IN")) {
			throw new RtspException("SDP MediaDescription: "+
				"Network-type must be IN, but is "+networkType);
		}

		String addressType = st.nextToken();
		if (!SdpSession.sameString(addressType, "IP4") && 
			!SdpSession.sameString(addressType, "IP6")) {
			throw new RtspException("SDP MediaDescription: "+
				"Address-type unknown "+addressType);
		}

		
			String host = st.nextToken();

			try {
				connectionAddress = InetAddress.getByName(host);
			} catch (UnknownHostException e) {
				throw new RtspException("SDP MediaDescription: "+
					"Unknown host "+host);
			}

			unicast = !connectionAddress.isMulticastAddress();

			if (st.hasMoreTokens()) {
				// Same rules as the session c= line: ttl must be in 0..255 and a bad count is
				// ignored.
				ttl = Integer.parseInt(st.nextToken());
				if (ttl < 0 || ttl > 255) {
					throw new RtspException("SDP MediaDescription: "+
						"<ttl> (time-to-live) must lie in range [0,255], but is "+ttl);
				}

				// Optional layers specifier
				if (st.hasMoreTokens()) {
					String addrCountToken = st.nextToken();	
					try {
						addressCount = Integer.parseInt(addrCountToken);
					} catch (NumberFormatException e) {};
				}


			} 
		
		return true;
	}
	


	/**
	 *  k=<method>
	 *  k=<method>:<encryption key>
	 */
	private final boolean parseKey(SdpReader r) {
		if (!r.consume('k')) {
			return false;
		}

		// prompt clears the key. A method with no key text leaves any earlier key in place.
		// nextRest keeps the whole remainder, including colons in a URI.
		encryptionMethod = r.nextToken();
		if (SdpSession.sameString(encryptionMethod, "prompt")) {
			encryptionKey = null;
		} else if (r.hasMoreTokens()) {
			// key might ascii or uri -- let the caller figure out which.
			encryptionKey = r.nextRest();
		}
		
		return true;
	}
	
	
	/**
	 *  Assigns the ESId for this track.
	 */
	public final void setEsId(int esId) {
		this.esId = esId;
	}


	/**
	 *  Assign the connection values for this media description, unless
	 *  it already has a connection address of its own.
	 */
	public final void setConnection(InetAddress address, boolean unicast, int ttl, int addressCount) {
		// Does nothing if this description has its own c= address.
		if (connectionAddress == null) {
			connectionAddress = address;
			this.unicast    = unicast;
			this.ttl        = ttl;
			this.addressCount = addressCount;
		}
	}


	
	/**
	 * Also recorded as an attribute, so toString writes "a=bitrate:<value>".
	 */
	public final void setBitrate(int bitrate) {
		if (bitrate > 0) {
			this.bitrate = bitrate;
			putAttribute("bitrate", bitrate);
		}
	}

	public final void setSampleRate(int sampleRate) {
		if (sampleRate > 0) {
			this.sampleRate = sampleRate;
			putAttribute("samplerate", sampleRate);
		}
	}


	public final void setPort(int port) {
		this.port = port;
	}


	/**
	 *  Set format info according to the payload type index given. 
	 *  All relevant fields of this media description are set according to
	 *  values found in RtpPayloadTable.
	 */
	private final void setFormat(int payloadTypeIndex) {
		int newPayloadType = RtpPayloadTable.getPayloadType(payloadTypeIndex);
		// -1 means the index is not in the table, and all fields stay unchanged.
		if (newPayloadType != -1) {
			payloadType  = newPayloadType;
			formatId     = payloadTypeIndex;
			encodingName = RtpPayloadTable.getEncodingName(payloadTypeIndex);
			clockRate    = RtpPayloadTable.getClockRate(payloadTypeIndex);
		}
	}



	
	/**
	 *  @return  a string representation of this media description
	 */
	public final String toString() {
		StringBuffer sb = new StringBuffer();

		writeMediaLine(sb);
		writeKey(sb);								// k=
		// RTP payload types 96 and above are dynamic and only defined through a=rtpmap; static
		// types 0..95 need none.
		if (payloadType >= 96)						// dynamic payload types need an rtpmap
			writeRtpmap(sb);						// a=rtpmap:
		writeFmtp(sb);								// a=fmtp:(values)
		writeControl(sb);							// a=control:((field))
		writeEsId(sb);
		writeAttributes(sb);

		return sb.toString();
	}


}
