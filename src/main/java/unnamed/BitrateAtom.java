/*
 * Box of type btrt carrying three 32-bit integers: a buffer size, a maximum bitrate and an average
 * bitrate. readFields reads them in that order, and the getters and describe expose them.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class BitrateAtom extends AbstractBox
{
    private int bufferSizeDB;
    private int maxBitrate;
    private int avgBitrate;

    public BitrateAtom()
            throws BoxException
    {
        this.init(null, "btrt", null);
    }

    public final int getAvgBitrate()
    {
        return this.avgBitrate;
    }

    public final int getBufferSizeDB()
    {
        return this.bufferSizeDB;
    }

    public final int getMaxBitrate()
    {
        return this.maxBitrate;
    }

    public final String describe()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(" (bufferSizeDB='");
        buffer.append(this.bufferSizeDB);
        buffer.append("', maxBitrate=");
        buffer.append(this.maxBitrate);
        buffer.append("', avgBitrate=");
        buffer.append(this.avgBitrate);
        buffer.append(")");
        return buffer.toString();
    }

    /**
     * Adds the fixed 12-byte field block, three 4-byte ints, to the parent's payload size.
     */
    public final long getPayloadSize()
    {
        return super.getPayloadSize() + getHeaderSize();
    }

    public final long getHeaderSize()
    {
        return 12L;
    }

    public final long parse(DataInput input, long offset, long size)
            throws IOException, BoxException
    {
        // readFields echoes its int argument, so this check compares size with its own int
        // truncation and ignores how many bytes were read.
        long read = readFields(input, (int)size);

        if (size < read) throw new IOException();

        return read;
    }

    /**
     * Always reads exactly 12 bytes, whatever size is, and returns size unchanged.
     */
    public final int readFields(DataInput input, int size)
            throws IOException, BoxException
    {
        this.bufferSizeDB = input.readInt();
        this.maxBitrate = input.readInt();
        this.avgBitrate = input.readInt();

        return size;
    }

    public final String toString()
    {
        return super.toString() + describe();
    }
}
