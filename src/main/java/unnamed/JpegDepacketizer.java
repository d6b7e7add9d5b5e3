/*
 * Splits each packet into a fixed 8-byte header and one frame. depacketize reads the header fields
 * and copies the remaining bytes, and getFrame hands those bytes out as the packet's single frame.
 * configure ignores the description, and copy gives a new, empty instance.
 */
package unnamed;

public class JpegDepacketizer extends PayloadDepacketizer
{

    private int typeSpecific;
    private int fragmentOffset;
    private int type;
    private int quality;
    private int width;
    private int height;
    private byte data[];
    private int offset;
    private int length;
    private int lastPos;

    public JpegDepacketizer()
    {
    }

    public final int depacketize(byte buf[], int i, int j)
    {
        // k is the index just past the 8 header bytes (8+24+8+8+8+8 bits) and j is the packet's
        // end, so j - k bytes are payload; the return value equals j.
        int k = readHeader(buf, i, j);
        data = new byte[j - k];
        offset = 0;
        length = j - k;
        lastPos = -1;
        System.arraycopy(buf, k, data, offset, length);
        return k + length;
    }

    private final int readHeader(byte buf[], int i, int j)
    {
        BitStream bitstream = new BitStream(buf, i, j);
        typeSpecific = bitstream.readBits(8);
        fragmentOffset = bitstream.readBits(24);
        type = bitstream.readBits(8);
        quality = bitstream.readBits(8);
        width = bitstream.readBits(8);
        height = bitstream.readBits(8);
        return bitstream.bytePosition();
    }

    public final PayloadDepacketizer copy()
    {
        return new JpegDepacketizer();
    }

    public final void configure(MediaDescription mediadescription)
    {
    }

    public final int getCount()
    {
        return data != null ? 1 : 0;
    }

    public final DepacketizedFrame getFrame(int i)
    {
        if(i < 0 || i >= getCount())
        {
            return null;
        } else
        {
            DepacketizedFrame depacketizedframe = new DepacketizedFrame(data, length);
            return depacketizedframe;
        }
    }
}
