/*
 * Treats each packet payload as a single MPEG-4 video frame: depacketize copies the bytes from i
 * to j, and getFrame hands them out as frame 0. No headers are parsed, and configure does nothing.
 */
package unnamed;

public class Mp4vEsDepacketizer extends PayloadDepacketizer
{

    private byte data[];
    private int offset;
    private int length;
    private int index;

    public Mp4vEsDepacketizer()
    {
    }

    public final int depacketize(byte buf[], int i, int j)
    {
        data = new byte[j - i];
        offset = 0;
        length = j - i;
        index = -1;
        System.arraycopy(buf, i, data, offset, length);
        // Returns the end position j, marking the whole payload as consumed.
        return i + length;
    }

    public PayloadDepacketizer copy()
    {
        return new Mp4vEsDepacketizer();
    }

    public void configure(MediaDescription mediadescription)
    {
    }

    public final int getCount()
    {
        // One frame once any packet has been seen; each later packet replaces it.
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
