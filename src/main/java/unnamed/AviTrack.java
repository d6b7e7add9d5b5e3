package unnamed;

/**
 * A stream of an AVI file.
 */
public class AviTrack
{

	/** The state. */
	private int state;
	
	/** The stream type (vids, auds). */
	private final String streamType;
	
	/** The handler (fccHandler). */
	private final String handler;
	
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
	
	/** The picture width. */
	private int width;
	
	/** The picture height. */
	private int height;
	
	/** The code. */
	private int code;
	
	/** The samples per second. */
	private int sampleRate;
	
	/** The bits per sample. */
	private int bitsPerSample;
	
	/** The number of channels. */
	private int channels;
	
	/** The resolved. */
	private boolean	resolved;
	
	/**
	 * Instantiates a new AVI track.
	 *
	 * @param streamType the stream type
	 * @param handler the handler
	 * @param scale the time scale
	 * @param rate the rate
	 * @param duration the duration
	 */
	public AviTrack( String streamType, String handler, long scale,long rate, long duration)
	{
		// state starts at -1, meaning no kind or code was recognised; the other constructors
		// overwrite it only on a match.
		this.state = -1;
		this.streamType = streamType;
		this.handler = handler;
		this.scale = scale;
		this.rate = rate;
		this.duration = duration;
	}
	
	/**
	 * Instantiates a new AVI track.
	 *
	 * @param streamType the stream type
	 * @param handler the handler
	 * @param scale the time scale
	 * @param rate the rate
	 * @param duration the duration
	 * @param kind the kind
	 * @param width the picture width
	 * @param height the picture height
	 */
	public AviTrack(String streamType, String handler, long scale,long rate, long duration,int kind, int width, int height)
	{
		this(streamType, handler, scale, rate, duration);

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
		this.width = width;
		this.height = height;
	}

	/**
	 * Instantiates a new AVI track.
	 *
	 * @param streamType the stream type
	 * @param handler the handler
	 * @param scale the time scale
	 * @param rate the rate
	 * @param duration the duration
	 * @param code the code
	 * @param sampleRate the samples per second
	 * @param bitsPerSample the bits per sample
	 * @param channels the number of channels
	 */
	public AviTrack(String streamType, String handler, long scale,long rate, long duration,int code, int sampleRate, int bitsPerSample, int channels)
	{
		this(streamType, handler, scale, rate, duration);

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
		this.sampleRate = sampleRate;
		this.bitsPerSample = bitsPerSample;
		this.channels = channels;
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
