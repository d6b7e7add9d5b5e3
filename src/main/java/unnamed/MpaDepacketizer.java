/*
 * Splits an MPEG audio RTP payload into frames. It reads a 4-byte header (16 must-be-zero bits and
 * a 16-bit fragment offset), then lets Mp3Parser find frame boundaries in the rest and copies each
 * frame into its own array. Count is not reset between calls, so the 64 slots are shared by all
 * packets given to one instance. getFrame returns each frame with the parser's end time and sample
 * rate.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class MpaDepacketizer extends PayloadDepacketizer
{

    private int count;
    private byte frames[][];
    private int offsets[];
    private int lengths[];
    private int durations[];
    private int timeOffsets[];
    private int timescales[];
    private int mbz;
    private int fragmentOffset;

    public MpaDepacketizer()
    {
        frames = new byte[64][];
        offsets = new int[64];
        lengths = new int[64];
        durations = new int[64];
        timeOffsets = new int[64];
        timescales = new int[64];
    }

    public final int depacketize(byte buf[], int i, int j)
    {
        int k = readHeader(buf, i, j);
        try
        {
            Mp3Parser mp3decoder = new Mp3Parser();
            mp3decoder.setInput(0, new ByteArrayInputStream(buf, k, j - k));
            SampleData sampledata = null;
            // Stops at 64 frames or when the parser finds no more; an IOException ends the loop
            // early but keeps the frames already copied.
            while(count < frames.length && (sampledata = mp3decoder.readSample()) != null) 
            {
                frames[count] = new byte[sampledata.length];
                offsets[count] = 0;
                lengths[count] = sampledata.length;
                durations[count] = -1;
                // Copies from k, relying on the parser returning frames back to back from the
                // start of its input, so that k tracks the next frame's start.
                System.arraycopy(buf, k, frames[count], offsets[count], lengths[count]);
                // An originalEnd of -1 means no end time; the slot then keeps its earlier
                // timeOffsets and timescales values.
                if(sampledata.originalEnd != -1L)
                {
                    timeOffsets[count] = (int)sampledata.originalEnd;
                    timescales[count] = mp3decoder.getSampleRate();
                }
                k += sampledata.length;
                count++;
            }
        }
        catch(IOException ioexception)
        {
        }
        // Returns the offset after the last copied frame, which is less than j when bytes were
        // left unparsed.
        return k;
    }

    private final int readHeader(byte buf[], int i, int j)
    {
        BitStream bitstream = new BitStream(buf, i, j);
        mbz = bitstream.readBits(16);
        fragmentOffset = bitstream.readBits(16);
        // Returns the byte position after the 32 header bits, where the frames begin.
        return bitstream.bytePosition();
    }

    public final PayloadDepacketizer copy()
    {
        return new MpaDepacketizer();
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
        DepacketizedFrame depacketizedframe = new DepacketizedFrame(frames[i], lengths[i], timeOffsets[i], timescales[i]);
        return depacketizedframe;
    }
}
