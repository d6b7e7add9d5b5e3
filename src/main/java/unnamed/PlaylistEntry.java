package unnamed;

/** One address of a playlist with its duration in milliseconds (negative when unknown). */
public class PlaylistEntry
{
	private final String url;
	private final long duration;

	public PlaylistEntry(String url, long duration)
	{
		this.url = url;
		this.duration = duration;
	}

	public final String getUrl()
	{
		return url;
	}

	public final long getDuration()
	{
		return duration;
	}
}
