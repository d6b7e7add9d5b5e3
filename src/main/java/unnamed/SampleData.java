/*
 * Mutable holder for one sample's bytes, valid length, start and end times, sync flag and flags
 * word, all public. Constructors taking a timeScale convert the times to milliseconds and keep the
 * raw values in originalStart and originalEnd. The others store the times as given and leave the
 * originals at -1.
 */
package unnamed;

/**
 * This class is a chunk of data.
 */
public class SampleData
{
    public byte[] data;

    public int flags;

    public int length;

    public long startTime;

    public long endTime;

    public long originalStart = -1L;

    public long originalEnd = -1L;

    public boolean sync;

    /**
     * Start and end both equal time; the sample is not sync and flags is 0.
     */
    public SampleData(byte[] data, int length, long time) {
        this(data, length, time, time, false, 0);
    }

    public SampleData(byte[] data, int length, long time, int timeScale, boolean sync)
    {
        this(data, length, time, time, timeScale, sync, 0);
    }

    public SampleData(byte[] data, int length, long start, long end, int timeScale, boolean sync)
    {
        this(data, length, start, end, timeScale, sync, 0);
    }

    // Times given in timeScale units are converted to milliseconds; the originals are kept.
    public SampleData(byte[] data, int length, long start, long end, int timeScale, boolean sync, int flags)
    {
        // Multiplies before dividing, so start 4500 at timeScale 90000 gives 50 ms; a timeScale of
        // 0 throws ArithmeticException.
        this(data, length, start * 1000L / timeScale, end * 1000L / timeScale, sync, flags);

        this.originalStart = start;
        this.originalEnd = end;
    }

    public SampleData(byte[] data, int length, long start, long end, boolean sync)
    {
        this(data, length, start, end, sync, 0);
    }

    public SampleData(byte[] data, int length, long start, long end, boolean sync, int flags)
    {
        this.data = data;
        this.length = length;
        this.startTime = start;
        this.endTime = end;
        this.sync = sync;
        this.flags = flags;
    }
}
