package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  Session description. Parses SDP text into session-level values and
 *  media descriptions, and writes them back out as SDP text.
 */
public class SdpSession {

	/**
	 *  SDP line type characters.
	 */
	private static final char[] lineTypes = {'v', 'o', 's', 'i', 'u', 'e', 'p', 'c', 'b', 't', 'z', 'k', 'a', 'm'};
	
	/**
	 *  The data string representation of this object (as lines)
	 */
	private String sdpText;


	/**
	 *  The name of the session (s= line).
	 */
	private String sessionName;

	/**
	 *  False if a multicast destination address was found.
	 */
	private boolean unicast = true;


	/**
	 *  The start and stop time of the session. These values are the
	 *  value after '=' in the t= line or 0 if the session is permanent for
	 *  start or stop respectively.
	 */
	private long timeStart, timeStop;

	/**
	 *  The default connection address. This value is taken from the global
	 *  connection line (c= before first m=), or null if there is none.
	 */
	private InetAddress connectionAddress;	

	/**
	 *  Time To Live associated with the default connection address, if any. This
	 *  value is taken from the global connection line.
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
	 *  Control URL and subfields (range start, range end)
	 */
	private String controlUrl;
	private boolean hasRange = false;
	private double rangeStart = -1, rangeEnd = -1;

	private long duration;


	/**
	 *  Other session-level information 
	 */
	private String type;	
	private boolean broadcast;

	/**
	 *  ISMA compliance bandwidth parameters
	 */
	private int bandwidthType;
	private double bandwidthValue, bandwidthExtra;


	/**
	 *  iod empty?
	 */
	private boolean iodEmpty = false;

	private String iodUrl = null;
	private byte[] iodData = null;


	/**
	 *  List of media descriptions.
	 */
	private Vector mediaDescriptions = new Vector();


	/**
	 * Reads session-level lines until the first m= line, then builds one MediaDescription per m=
	 * block, then copies the session connection into media that have none. The text is kept in
	 * sdpText exactly as given.
	 */
	public SdpSession(String string) throws RtspException {
		sdpText = string;
		SdpReader r = new SdpReader(string);

		// The 'm' case only sets this flag and reads nothing, so the m= line is still current when
		// MediaDescription consumes it with consume('m').
		boolean needMedia = false;		// true once the first m= line is reached
		int countV = 0, countO = 0, countS = 0, countC = 0;
		int countTR = 0, countY = 0, countZ = 0;

		// These are global values
		while (r.hasMore() && !needMedia) {
			r.consume(' ');				// should not be any

			char c = r.peekType();
			switch (c) {
				case 'v':					// protocol version
					parseVersion(r);
					++countV;
					break;

				case 'o':					// origin
					parseOrigin(r);
					++countO;
					break;

				case 's':					// session name
					parseSessionName(r);
					++countS;
					break;

				case 'c':					// connection information
					parseConnection(r);
					++countC;
					break;

				case 'a':					// attribute
					parseAttributeLine(r);
					break;

				case 't':
					parseTimeRepeat(r);
					++countTR;
					break;

				case 'm':
					needMedia = true;
					break;

				default:
					r.skipLine(c);
			}
		}

		// Each MediaDescription reads up to, but not including, the next m= line, so each pass
		// handles one block. The session control URL is passed as the default, and a media
		// a=control line replaces it.
		while (r.hasMore())
			addMediaDescription(new MediaDescription(r, controlUrl));


		// copy over global values if missing
		for (int i = 0; i < mediaDescriptions.size(); ++i) {
			MediaDescription md = (MediaDescription)mediaDescriptions.elementAt(i);
			
			// If connectionAddress is still undetermined
			if (connectionAddress == null) {
				unicast &= md.isUnicast();		// constrain to least unicast
			}
			// If no connectionAddress was specified in this media description
			else if (md.getConnectionAddress() == null) {
				md.setConnection(connectionAddress, unicast, ttl, addressCount);
			}			
		} // for
	}


	public final void addMediaDescription(MediaDescription md) {
		mediaDescriptions.addElement(md);
	}



	/**
	 * a=isma-compliance:<type>,<value>,<extra>
	 */
	private final void writeIsma(StringBuffer buffer) {
		// Always writes the fixed values "a=isma-compliance:0,1.0,1.0", not the parsed bandwidth
		// fields.
		writeIsmaCompliance(buffer,
							0,
							1.0,
							1.0);
	}
	private static void writeIsmaCompliance(StringBuffer b, int type, double value, double extra) {
		b.append("a=");
		b.append("isma-compliance");
		b.append(":");
		b.append(type);
		b.append(",");
		b.append(value);
		b.append(",");
		b.append(extra);
		b.append("\r\n");
	}

		

	/**
	 * a=mpeg4-iod: "data:application/mpeg4-iod;base64,(omission)..."
	 * a=mpeg4-iod "(url)"
	 * a=mpeg4-iod
	 */
	private final void writeIod(StringBuffer buffer) {
		// Precedence is empty, then URL, then data. When none of them is set, no a=mpeg4-iod line
		// is written.
		if(iodEmpty){
			writeEmptyIod(buffer);
		}else if(iodUrl != null){
			writeIodUrl(buffer, iodUrl);
		}else if(iodData != null){
			writeIodData(buffer, iodData);
		}
	}
	private static void writeEmptyIod(StringBuffer b) {
		b.append("a=");
		b.append("mpeg4-iod");
		b.append("\r\n");
	}
	private static void writeIodUrl(StringBuffer b, String url) {
		b.append("a=");
		b.append("mpeg4-iod");
		b.append(" \"");
		b.append(url);
		b.append("\"");
		b.append("\r\n");
	}
	private static void writeIodData(StringBuffer b, byte[] iodData) {
		b.append("a=");
		b.append("mpeg4-iod");
		b.append(": \"data:application/mpeg4-iod;base64,");
		b.append(Base64Codec.encode(iodData.length, iodData));
		b.append("\"");
		b.append("\r\n");
	}


	/**
	 * c=IN IP4 <address>/<ttl>
	 */
	private final void writeConnection(StringBuffer buffer) {
		// Nothing without a session connection address. Always writes "IN IP4", and the stored
		// ttl when there is one; addressCount is not written.
		if (connectionAddress == null)
			return;
		buffer.append("c=IN IP4 ");
		buffer.append(connectionAddress.getHostAddress());
		if (ttl != -1) {
			buffer.append("/");
			buffer.append(ttl);
		}
		buffer.append("\r\n");
	}


	private final void writeEmail(StringBuffer buffer) {
		buffer.append("e=");
		buffer.append("contact@mail.example");
		buffer.append("\r\n");
	}


	/**
	 * Example: o=<user> <time> 0 IN IP4 <address>
	 */
	private final void writeOrigin(StringBuffer buffer) {
		buffer.append("o=");
		// The origin is built fresh on every call from the current user, the clock and the local
		// address. Two toString() calls therefore differ in the o= line.
		String username = System.getProperty("user.name");
		buffer.append(username);
		buffer.append(" ");
		buffer.append(System.currentTimeMillis());
		buffer.append(" ");
		buffer.append("0 IN IP4 ");
		String hostname;
		try {
			hostname = java.net.InetAddress.getLocalHost().getHostAddress();
		}
		catch (UnknownHostException e) {
			// Used when the local host name cannot be resolved.
			hostname = "0.0.0.0";
		}
		buffer.append(hostname);
		buffer.append("\r\n");
	}


	private final void writePhone(StringBuffer buffer) {
		buffer.append("p=");
		buffer.append("+1-555-555-0100");
		buffer.append("\r\n");
	}


	private final void writeSessionName(StringBuffer buffer) {
		buffer.append("s=");
		buffer.append(sessionName);
		buffer.append("\r\n");
	}


	/**
	 * Writes "t=0 0" when no t= line was parsed, because the fields default to 0.
	 */
	private final void writeTiming(StringBuffer buffer) {
		buffer.append("t=");
		buffer.append(timeStart);
		buffer.append(" ");
		buffer.append(timeStop);
		buffer.append("\r\n");
	}


	private final void writeVersion(StringBuffer buffer) {
		buffer.append("v=0");
		buffer.append("\r\n");
	}



	/**
	 *  Get the rtsp control attribute.
	 */
	public final String getControlUrl() {
		return controlUrl;
	}
	public final long getDuration() {
		return duration;
	}
	public final byte[] getIodData() {
		return iodData;
	}
	public final double getBandwidth() {
		return bandwidthValue;
	}


	/**
	 *  Try to parse a double. On failure the value is returned as 1.0.
	 */
	private static double parseDoubleOrOne(String s) {
		// Any text Double.valueOf rejects yields 1.0; "2.5" gives 2.5 and "abc" gives 1.0.
		try {
			return Double.valueOf(s).doubleValue();
		} catch (NumberFormatException e) {
			if (s.charAt(0) == '1')			// begins with 1
				return 1.0;
			else
				return 1.0;
		}
	}




	/**
	 *  Locate the media description with matching track-id.
	 *  @return  the media description or null if none found
	 */
	public final MediaDescription findMediaById(int trackId) {

		for (int i = 0; i < mediaDescriptions.size(); ++i) {
			MediaDescription md = 
				(MediaDescription)mediaDescriptions.elementAt(i);
			// getTrackId prefers a nonzero a=mpeg4-esid over the trackID from a=control. The first
			// match in list order wins.
			if (md.getTrackId() == trackId)
				return md;
		} // for

		return null;
	}

	
	/**
	 * Locate the media description with matching control-string.
	 * @return  the media description or null if none found
	 */
	public final MediaDescription findMediaByControl(String trackControl) {

		for (int i = 0; i < mediaDescriptions.size(); ++i) {
			MediaDescription md = 
				(MediaDescription)mediaDescriptions.elementAt(i);
			String control = md.getControlUrl();
			if (control != null && trackControl.endsWith(control))
				return md;
		} // for

		return null;
	}

	
		
	/**
	 *  Retrieve an Enumeration of the MediaDescriptions
	 *  (values of type MediaDescription).
	 */
	public final Enumeration getMediaDescriptions() {
		return mediaDescriptions.elements();
	}




	public final boolean hasIodData() {
		return iodData != null;
	}
	public final boolean hasIodUrl() {
		return iodUrl != null;
	}
	public final boolean hasEmptyIod() {
		return iodEmpty;
	}



	/**
	 *  Return the number of media descriptions.
	 */
	public final int getMediaCount() {
		return mediaDescriptions.size();
	}

	public final double getRangeEnd() {
		return rangeEnd;
	}
	public final double getRangeStart() {
		return rangeStart;
	}
	public final boolean hasDuration() {
		// Positive only after an a=range:npt line with a usable start and end.
		return getDuration() > 0;
	}



	/**
	 *  Is it a broadcast?
	 */
	public final boolean isBroadcast() {
		return broadcast;
	}
	/**
	 *  Does it have a unicast destination. 
	 *  (Without a global connection address, every media line must have
	 *  a unicast destination for the session to return true.)
	 */
	public final boolean isUnicast() {
		return unicast;
	}



	/**
	 * a=control:((field))
	 */
	private final void parseControl(SdpReader r) throws RtspException {
		controlUrl = r.nextRest();
	}
	


	/**
	 * a=isma-compliance:((field))
	 */
	private final void parseBandwidth(SdpReader r) throws RtspException {
		try {
			// A non-integer type token leaves the previous bandwidthType unchanged.
			bandwidthType = Integer.valueOf(r.nextToken()).intValue();
		} catch (NumberFormatException e) {
		}
		bandwidthValue = parseDoubleOrOne(r.nextToken());
		bandwidthExtra = parseDoubleOrOne(r.nextToken());
	}
	


	/**
	 * a=mpeg4-iod:((field))
	 */
	private final void parseIod(SdpReader r) throws RtspException {
		// A bare a=mpeg4-iod marks the iod empty; a later line with content clears the flag.
		if (!r.hasMoreTokens()) {
			iodEmpty = true;			// empty iod
			return;
		}
		iodEmpty = false;

		String token = r.nextToken();

		// iodUrl?
		if (sameString(token, "data")) {
			r.nextToken();							// application
			r.nextToken();							// mpeg4-iod
			r.nextToken();							// base64,
			char[] str = r.nextRest().toCharArray();		// iodData (std message)
			iodData = Base64Codec.decode(str.length-1, str);
		}
		else {										// else standard message?
			// The first token is joined back to the rest of the line, and only the last character
			// is removed.
			token = token.concat(r.nextRest());
			iodUrl = token.substring(0, token.length()-1);		// omit trailing '"'
		}
	}
	
	

	/**
	 *  a=range:npt=((field))-((field))
	 */
	private final void parseRange(SdpReader r) throws RtspException {
		String s = r.nextToken();
		if (sameString(s, "npt")) 
		{
			hasRange = true;
			// Duration is in milliseconds: npt=10-25.5 gives 15500. A value of -1 or an end before
			// the start leaves duration at 0.
			rangeStart = r.nextNptStart();
			rangeEnd = r.nextNptEnd();
			if (rangeStart == Double.NaN || rangeEnd == Double.NaN || 
				rangeStart == -1 || rangeEnd == -1 ||
				rangeEnd < rangeStart)
				duration = 0;
			else
				duration = (long)((rangeEnd - rangeStart) * 1000);
		}
	}

	/**
	 * Output order: v, o, s, e, p, c, t, isma, iod, then each media block, then one extra CRLF.
	 */
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		writeVersion(sb);
		writeOrigin(sb);
		writeSessionName(sb);
		writeEmail(sb);
		writePhone(sb);
		writeConnection(sb);
		writeTiming(sb);
		writeIsma(sb);
		writeIod(sb);

		for (Enumeration e = mediaDescriptions.elements(); e.hasMoreElements(); )
			sb.append(((MediaDescription)e.nextElement()).toString());

		sb.append("\r\n");

		return sb.toString();
	}


	/**
	 * a=type:((field))
	 */
	private final void parseType(SdpReader r) throws RtspException {
		type = r.nextRest();
		// Compared case-insensitively; any other type leaves broadcast as it was.
		if ("broadcast".equalsIgnoreCase(type)) 
		{
			// broadcast is only ever set to true; later lines never clear it.
			broadcast |= true;
		}
	}
	


	/**
	 *  Possible attributes:
	 *
	 *  a=range:npt=((field))-((field))
	 *  a=control:((field))
	 *  a=mpeg4-iod:((field))
	 *  a=isma-compliance:((field))
	 *  a=type:((field))
	 *  a=x-broadcastcontrol
	 */
	private final void parseAttribute(SdpReader r) throws RtspException {
		String s = r.nextToken();
		if (sameString(s, "control"))
			parseControl(r);
		else if (sameString(s, "range"))
			parseRange(r);
		else if (sameString(s, "mpeg4-iod"))
			parseIod(r);
		else if (sameString(s, "isma-compliance"))
			parseBandwidth(r);
		else if (sameString(s, "type"))
			parseType(r);
		else if (sameString(s, "x-broadcastcontrol"))
			broadcast |= true;
	}
	


	/**
	 *  <attribute> -> alpha = (<field> | <field> : <field>)
	 */
	private final void parseAttributeLine(SdpReader r) throws RtspException {
		if (r.consume('a')) {
			parseAttribute(r);
		}
	}
	

	/**
	 *  c=IN IP4 <address>/<ttl>/<count>
	 */
	private final void parseConnection(SdpReader r) throws RtspException {

		if (!r.consume('c')) {
			return;
		}

		String s = r.nextRest();
		if (s == null) {
			return;
		}

		StringTokenizer st = new StringTokenizer(s, "/ \t\n\r");

		if (st.countTokens() < 3) {
			return;
		}

		String networkType = st.nextToken();
		if (!sameString(networkType, "IN")) {
			throw new RtspException("SDP: "+
				"Network-type must be IN, but is "+networkType);
		}


		String addressType = st.nextToken();
		if (!sameString(addressType, "IP4") && 
			!sameString(addressType, "IP6")) {
			throw new RtspException("SDP: "+
				"Address-type unknown "+addressType);
		}
		
		String host = st.nextToken();
		try {
			// A literal address is parsed directly; a host name may need a DNS lookup.
			connectionAddress = InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			throw new RtspException("SDP: "+
				"Unknown host "+host);
		}

		// Each c= line replaces the previous unicast value.
		unicast = !connectionAddress.isMulticastAddress();


		if (st.hasMoreTokens()) {
			// A non-numeric ttl throws NumberFormatException, not RtspException.
			ttl = Integer.parseInt(st.nextToken());
			if (ttl < 0 || ttl > 255) {
				throw new RtspException("SDP: "+
					"<ttl> (time-to-live) must lie in range [0,255], but is "+ttl);
			}

			if (st.hasMoreTokens()) {
				String addrCountToken = st.nextToken();
				try {
					// A non-numeric count is ignored, so addressCount keeps its previous value (1
					// by default).
					addressCount = Integer.parseInt(addrCountToken);
				} catch (NumberFormatException e) {};
			}
		}

		return;
	}
	
	
	/**
	 *  o=<user> <session-id> <version> IN IP4 <address>
	 */
	private final void parseOrigin(SdpReader r) throws RtspException {
		// Only the o marker is checked; the origin fields are not stored, and writeOrigin
		// generates new ones.
		if (!r.consume('o')) {				// o
			throw new RtspException("SDP: "+
				"Expected o= but got "+r.current());
		}
	}
	
	
	
	
	/**
	 *  s=<session name>
	 */
	private final void parseSessionName(SdpReader r) throws RtspException {
		if (!r.consume('s')) {
			throw new RtspException("SDP: "+
				"Expected s= but got "+r.current());
		}

		// Only the first token of the name is stored.
		sessionName = r.nextToken();
	}


	
	
	/**
	 *  t=0 0
	 */
	private final void parseTiming(SdpReader r) throws RtspException {
		if (!r.consume('t')) {
			throw new RtspException("SDP: "+
				"Expected t= but got "+r.current());
		}

		// Both times must be integers, or NumberFormatException propagates.
		timeStart = Long.parseLong(r.nextToken());
		timeStop = Long.parseLong(r.nextToken());
	}
	
	


	/**
	 *  v=0
	 */
	private final void parseVersion(SdpReader r) throws RtspException {

		if (!r.consume('v')) {
			throw new RtspException("SDP: "+
				"Expected v= but got "+r.current());
		}
	}



	/**
	 *  Parse time-field:
	 *
	 *  t=<start-time> <stop-time>
	 *  [r=<repeat-interval> <duration> <offset-from-start-time>+]
	 */
	private final void parseTimeRepeat(SdpReader r) throws RtspException {
		// Only the first t= line's times are stored. Its r= lines and any further t= blocks are
		// passed over.
		parseTiming(r);

		r.skipLine('r');

		while (r.consume('t'))
			r.skipLine('r');
	}



	/**
	 * Two nulls compare equal, one null never equals a string, and the comparison ignores case.
	 */
	public static final boolean sameString(String a, String b) {

		if (a == null) {
			return b == null;
		}

		return a.equalsIgnoreCase(b);
	}

}
