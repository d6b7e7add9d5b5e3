package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class I4ff extends PayloadDepacketizer
{

    private int count;
    private byte frames[][];
    private int offsets[];
    private int lengths[];
    private int durations[];
    private int times[];
    private int extras[];
    private int flagsHigh;
    private int flagsLow;

    public I4ff()
    {
        frames = new byte[64][];
        offsets = new int[64];
        lengths = new int[64];
        durations = new int[64];
        times = new int[64];
        extras = new int[64];
    }

    public final int depacketize(byte buf[], int i, int j)
    {
        int k = readHeader(buf, i, j);
        try
        {
            Mp3Parser mp3decoder = new Mp3Parser();
            mp3decoder.setInput(0, new ByteArrayInputStream(buf, k, j - k));
            SampleData sampledata = null;
            while(count < frames.length && (sampledata = mp3decoder.readSample()) != null) 
            {
                frames[count] = new byte[sampledata.length];
                offsets[count] = 0;
                lengths[count] = sampledata.length;
                durations[count] = -1;
                System.arraycopy(buf, k, frames[count], offsets[count], lengths[count]);
                if(sampledata.originalEnd != -1L)
                {
                    times[count] = (int)sampledata.originalEnd;
                    extras[count] = mp3decoder.getSampleRate();
                }
                k += sampledata.length;
                count++;
            }
        }
        catch(IOException ioexception)
        {
        }
        return k;
    }

    private final int readHeader(byte buf[], int i, int j)
    {
        BitStream bitstream = new BitStream(buf, i, j);
        flagsHigh = bitstream.readBits(16);
        flagsLow = bitstream.readBits(16);
        return bitstream.bytePosition();
    }

    public final PayloadDepacketizer copy()
    {
        return new I4ff();
    }

    public final void configure(MediaDescription mediadescription)
    {
    }

    public final int getCount()
    {
        return count;
    }

    public final DepacketizedFrame getFrame(int i)
    {
        if(i < 0 || i >= getCount())
            return null;
        DepacketizedFrame depacketizedframe = new DepacketizedFrame(frames[i], lengths[i], times[i], extras[i]);
        return depacketizedframe;
    }
}
