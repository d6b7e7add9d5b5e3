/*
 * Depacketizes an RTP payload in the MPEG-4 generic format. readHeader decodes the AU header
 * section into up to 64 AuHeader entries, using the sizes in StreamParams, and skips any auxiliary
 * section. depacketize then copies each access unit out in order. configure builds StreamParams
 * from the media description and copy shares that object with a new instance, so configure must
 * run before depacketize. getFrame pairs each unit with its header's timestamp and time scale,
 * plus its IV when the header marks it encrypted.
 */
package unnamed;

public class Mpeg4GenericDepacketizer extends PayloadDepacketizer
{

    private StreamParams config;
    private AuHeader frameDescriptors[];
    private int frameCount;
    private byte frames[][];
    private int offsets[];
    private int lengths[];
    private int flags[];
    private int headerLength;
    private int extraLength;
    private int formatId;

    public Mpeg4GenericDepacketizer()
    {
        frameDescriptors = new AuHeader[64];
        frames = new byte[64][];
        offsets = new int[64];
        lengths = new int[64];
        flags = new int[64];
    }

    /**
     * Used by copy; the new instance shares the same StreamParams object.
     */
    private Mpeg4GenericDepacketizer(StreamParams streamparams)
    {
        frameDescriptors = new AuHeader[64];
        frames = new byte[64][];
        offsets = new int[64];
        lengths = new int[64];
        flags = new int[64];
        config = streamparams;
        formatId = streamparams.getFormatId();
    }

    public final int depacketize(byte buf[], int i, int j)
    {
        int k = readHeader(buf, i, j);
        // a single frame takes the whole rest of the packet
        if(frameCount == 1)
            frameDescriptors[0].size = j - k;
        for(int l = 0; l < frameCount; l++)
        {
            // Stops at the first unit whose size is negative, exceeds the bytes left after the
            // headers, or would read past buf. frameCount is cut there, so only the units before
            // it are kept.
            if(frameDescriptors[l].size < 0 || frameDescriptors[l].size > j - k || k + frameDescriptors[l].size > buf.length)
            {
                frameCount = l;
                break;
            }
            frames[l] = new byte[frameDescriptors[l].size];
            offsets[l] = 0;
            lengths[l] = frameDescriptors[l].size;
            flags[l] = -1;
            System.arraycopy(buf, k, frames[l], offsets[l], lengths[l]);
            k += frameDescriptors[l].size;
        }

        // Returns the offset after the last copied unit.
        return k;
    }

    private final int readHeader(byte buf[], int i, int j)
    {
        BitStream bitstream = new BitStream(buf, i, j);
        // With fixed header bits, reads the AU-headers length in bits, then parses AU headers
        // until that many bits are used or 64 are read. For example, a length of 32 gives two
        // units if each header takes 16 bits.
        if(config.fixedHeaderBits > 0)
        {
            headerLength = bitstream.readBits(config.fixedHeaderBits);
            int k = bitstream.tell() + headerLength;
            frameCount = 0;
            do
            {
                if(bitstream.tell() >= k || frameCount >= frameDescriptors.length)
                    break;
                // Headers after the first are passed the previous and the first header along with
                // the stream.
                if(frameCount == 0)
                    frameDescriptors[frameCount] = new AuHeader(bitstream, null, config, null);
                else
                    frameDescriptors[frameCount] = new AuHeader(bitstream, frameDescriptors[frameCount - 1], config, frameDescriptors[0]);
                frameCount++;
            } while(true);
            bitstream.reset();
        }
        // The auxiliary section's length is read and its bits skipped, so the units start after
        // it.
        if(config.auxSizeLength > 0)
        {
            extraLength = bitstream.readBits(config.auxSizeLength);
            bitstream.skipBits(extraLength);
            bitstream.reset();
        }
        return bitstream.bytePosition();
    }

    public final PayloadDepacketizer copy()
    {
        return new Mpeg4GenericDepacketizer(config);
    }

    public final void configure(MediaDescription mediadescription)
    {
        config = new StreamParams(mediadescription);
        formatId = config.getFormatId();
    }

    public final int getCount()
    {
        return frameCount;
    }

    public final DepacketizedFrame getFrame(int i)
    {
        if(i < 0 || i >= getCount())
            return null;
        int j = frameDescriptors[i].getTimestamp();
        int k = frameDescriptors[i].getTimeScale();
        if(frameDescriptors[i].encrypted)
        {
            // The IV length is passed in bits, 8 times config.ivLength.
            DepacketizedFrame depacketizedframe1 = new DepacketizedFrame(frames[i], lengths[i], j, k, frameDescriptors[i].iv, 8 * config.ivLength);
            return depacketizedframe1;
        } else
        {
            DepacketizedFrame depacketizedframe = new DepacketizedFrame(frames[i], lengths[i], j, k);
            return depacketizedframe;
        }
    }
}
