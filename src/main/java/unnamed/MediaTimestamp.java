package unnamed;

public class MediaTimestamp
{

    private final String name;
    private final int channelCount;
    private final long timestamp;
    private final double seconds;

    public MediaTimestamp(String s, int i, long l, double d)
    {
        name = s;
        channelCount = i;
        timestamp = l;
        seconds = d;
    }

    public final String getName()
    {
        return name;
    }

    public final long getMillis()
    {
        return seconds == -1D ? -1L : (long)(seconds * 1000D);
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final int getChannelCount()
    {
        return channelCount;
    }
}
