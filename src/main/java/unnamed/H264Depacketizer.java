/*
 * Turns one H.264 RTP payload into one frame. readHeader skips 0, 1 or 2 header bytes, chosen by
 * the NAL type in the low five bits. depacketize copies the rest of the payload into a new array,
 * and getFrame wraps that array. configure takes the parameter sets from the fmtp attribute.
 */
package unnamed;

public class H264Depacketizer extends PayloadDepacketizer
{

    private byte data[];
    private int length;
    private int frameIndex;
    private byte header[];
    private int kind;
    private byte spsData[];
    private byte ppsData[];

    public H264Depacketizer()
    {
        header = new byte[2];
    }

    // Splits a comma-separated parameter set list into the type 7 and type 8 entries
    public static byte[][] parseParameterSets(String s)
    {
        byte sets[][] = new byte[2][];
        if(s != null)
        {
            int i = 0;
            for(int j = s.length(); i < j; i++)
            {
                // Each pass reads one comma-separated entry, and the loop's i++ steps past the
                // comma. For "a,b": k=0 and i=1 give "a", then k=2 and i=3 give "b".
                int k = i;
                i = s.indexOf(',', i);
                if(i == -1)
                    i = j;
                char chars[] = s.substring(k, i).toCharArray();
                byte set[] = Base64Codec.decode(chars.length, chars);
                // A later entry of the same type replaces an earlier one; entries of other types
                // are dropped.
                int l = set[0];
                int i1 = l & 0x1f;
                if(i1 == 7)
                    sets[0] = set;
                else
                if(i1 == 8)
                    sets[1] = set;
            }

        }
        return sets;
    }

    public final int depacketize(byte buf[], int i, int j)
    {
        int k = readHeader(buf, i, j);
        length = j - k;
        data = new byte[length];
        System.arraycopy(buf, k, data, 0, length);
        // Rebuilds the NAL header over the FU header byte, taking the NRI from the indicator and
        // the type from the FU header. For 0x7C, 0x85: 0x60 + 0x05 = 0x65.
        if(kind == 1 && (header[0] & 0x1f) == 28)
            data[0] = (byte)((header[0] & 0x60) + (header[1] & 0x1f));
        frameIndex = -1;
        // Always returns j, because length is j - k.
        return k + length;
    }

    // Returns the payload start; kind is the number of header bytes skipped
    private final int readHeader(byte buf[], int i, int j)
    {
        int k = buf[i] & 0x1f;
        if(k <= 23)
            kind = 0;
        else
        if(k == 24)
        {
            kind = 1;
            header[0] = buf[i];
            int pos = i + 1;
            do
            {
                if(pos + 1 >= j || pos + 1 >= buf.length)
                    break;
                int l = ((buf[pos] & 0xff) << 8) + (buf[pos + 1] & 0xff);
                pos += l + 2;
            } while(pos < j);
        } else
        if(k == 28)
        {
            // When the start bit is set, the FU header byte is kept so that depacketize can
            // overwrite it; otherwise both bytes are skipped.
            if((buf[i + 1] & 0x80) != 0)
                kind = 1;
            else
                kind = 2;
            header[0] = buf[i];
            header[1] = buf[i + 1];
        } else
        {
            kind = 0;
        }
        return i + kind;
    }

    public final PayloadDepacketizer copy()
    {
        // The copy has no payload and no parameter sets.
        return new H264Depacketizer();
    }

    public final int getCount()
    {
        // 1 once a payload has been depacketized.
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

    public final void configure(MediaDescription mediadescription)
    {
        // A missing fmtp value leaves both sets null.
        byte sets[][] = parseParameterSets(mediadescription.getFmtp("sprop-parameter-sets"));
        spsData = sets[0];
        ppsData = sets[1];
    }
}
