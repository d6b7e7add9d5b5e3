package unnamed;

/**
 * A stream of an AVI file.
 */
public class AviTrack
{

	/** The state. */
	private int state;
	
	/** The name. */
	private final String name;
	
	/** The mime type. */
	private final String mimeType;
	
	/** The time scale (dwScale). */
	private final long scale;
	
	/** The rate (dwRate); rate / scale is the frame or sample rate. */
	private final long rate;
	
	/** The duration. */
	private final long duration;
	
	/** The special. */
	private boolean special;
	
	/** The kind. */
	private int kind;
	
	/** The param1. */
	private int param1;
	
	/** The param2. */
	private int param2;
	
	/** The code. */
	private int code;
	
	/** The param3. */
	private int param3;
	
	/** The param4. */
	private int param4;
	
	/** The param5. */
	private int param5;
	
	/** The resolved. */
	private boolean	resolved;
	
	/**
	 * Instantiates a new AVI track.
	 *
	 * @param name the name
	 * @param mimeType the mime type
	 * @param scale the time scale
	 * @param rate the rate
	 * @param duration the duration
	 */
	public AviTrack( String name, String mimeType, long scale,long rate, long duration)
	{
		// state starts at -1, meaning no kind or code was recognised; the other constructors
		// overwrite it only on a match.
		this.state = -1;
		this.name = name;
		this.mimeType = mimeType;
		this.scale = scale;
		this.rate = rate;
		this.duration = duration;
	}
	
	/**
	 * Instantiates a new AVI track.
	 *
	 * @param name the name
	 * @param mimeType the mime type
	 * @param scale the time scale
	 * @param rate the rate
	 * @param duration the duration
	 * @param kind the kind
	 * @param param1 the param1
	 * @param param2 the param2
	 */
	public AviTrack(String name, String mimeType, long scale,long rate, long duration,int kind, int param1, int param2)
	{
		this(name, mimeType, scale, rate, duration);

		// Only the six kind values tested below set a state. Any other kind leaves state at -1 and
		// resolved false.
		if ( kind == 1146631472 )
		{
			state = 0;
		}
		else if ( kind == 1145656920 )
		{
			state = 0;
		}
		else if ( kind == 1482049860 )
		{
			state = 0;
		}
		else if ( kind == 860444210 )
		{
			// This is the only kind that sets special, and it still maps to state 0 like the
			// others.
			special = true;
			state = 0;
		}
		else if ( kind == 1145910358 )
		{
			state = 0;
		}
		else if ( kind == 1228027443 )
		{
			// This kind is the only one mapped to state 1 instead of 0.
			state = 1;
		}

		// resolved becomes true exactly when one of the kinds above matched.
		if (state != -1 )
		{
			resolved = true;
		}

		this.kind = kind;
		this.param1 = param1;
		this.param2 = param2;
	}

	/**
	 * Instantiates a new AVI track.
	 *
	 * @param name the name
	 * @param mimeType the mime type
	 * @param scale the time scale
	 * @param rate the rate
	 * @param duration the duration
	 * @param code the code
	 * @param param3 the param3
	 * @param param4 the param4
	 * @param param5 the param5
	 */
	public AviTrack(String name, String mimeType, long scale,long rate, long duration,int code, int param3, int param4, int param5)
	{
		this(name, mimeType, scale, rate, duration);

		// Only code 0x55 changes state here, and it maps to 100.
		if ( code == 0x55 )
		{
			state = 100;
		}

		// Here a match leaves resolved false, so objects built through this constructor always
		// report isResolved() as false.
		if (state != -1 )
		{
			resolved = false;
		}

		this.code = code;
		this.param3 = param3;
		this.param4 = param4;
		this.param5 = param5;
	}
	
	
/**
 * Gets the duration.
 *
 * @return the duration
 */
public final long getDuration()
	{
		return duration;
	}
	
	/**
	 * Gets the state.
	 *
	 * @return the state
	 */
	public final int	 getState()
	{
		return state;
	}
	
	
	/**
	 * Gets the rate.
	 *
	 * @return the rate
	 */
	public final long getRate()
	{
		return rate;
	}
	
	/**
	 * Gets the time scale.
	 *
	 * @return the time scale
	 */
	public final long getScale()
	{
		return scale;
	}
	
	/**
	 * Checks if is resolved.
	 *
	 * @return true, if is resolved
	 */
	public final boolean isResolved()
	{
		return resolved;
	}
	
	/**
	 * Checks if is special.
	 *
	 * @return true, if is special
	 */
	public final boolean isSpecial()
	{
		return special;
	}
	
	
}
