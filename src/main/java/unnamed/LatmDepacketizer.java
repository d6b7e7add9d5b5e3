/*
 * Rebuilds audio frames from packets that may each carry part of a mux element. depacketize copies
 * the packet. link then joins it to bytes held back by the previous depacketizer when that one did
 * not decode. When told to decode, link parses the joined bytes as an AudioMuxElement and keeps
 * its first payload as the only frame. The mux configuration starts from the session description
 * and passes from packet to packet.
 */
package unnamed;

public class LatmDepacketizer extends PayloadDepacketizer
{

    public StreamMuxConfig muxConfig;
    public boolean muxConfigPresent;
    public boolean enabled;
    public boolean active;
    private byte buffer[];
    private int offset;
    private int length;
    private int marker;
    private byte history[];

    public LatmDepacketizer()
    {
        muxConfigPresent = false;
        enabled = true;
        active = true;
    }

    private LatmDepacketizer(StreamMuxConfig muxconfig, boolean flag)
    {
        muxConfigPresent = false;
        enabled = true;
        active = true;
        muxConfig = muxconfig;
        enabled = flag;
    }

    public final int depacketize(byte buf[], int i, int j)
    {
        buffer = new byte[j - i];
        offset = 0;
        length = j - i;
        marker = -1;
        System.arraycopy(buf, i, buffer, offset, length);
        return i + length;
    }

    // Joins this packet with data held back by the previous one; decodes only when flag is set
    public final void link(PayloadDepacketizer payloaddepacketizer, boolean flag)
    {
        active = flag;
        if(payloaddepacketizer == null)
        {
            // The first packet of a chain starts the held bytes on its own.
            history = buffer;
        } else
        {
            LatmDepacketizer previous = (LatmDepacketizer)payloaddepacketizer;
            muxConfig = previous.muxConfig;
            // A previous packet that decoded has used its bytes, so only this packet is held. One
            // that did not decode puts its held bytes in front: 300 held plus 200 here give 500.
            if(previous.active)
                history = buffer;
            else
            if(previous.history != null)
            {
                byte joined[] = new byte[previous.history.length + length];
                System.arraycopy(previous.history, 0, joined, 0, previous.history.length);
                System.arraycopy(buffer, offset, joined, previous.history.length, length);
                history = joined;
            } else
            {
                history = buffer;
            }
        }
        if(flag)
        {
            AudioMuxElement element = new AudioMuxElement(muxConfigPresent);
            // parse may return a configuration read in-band, which the next packet inherits
            // through link.
            muxConfig = element.parse(new BitStream(history), muxConfig);
            buffer = element.getPayload(0);
            length = buffer.length;
        } else
        {
            // With no buffer, getCount is 0, so a packet that only waits for more data yields no
            // frame.
            buffer = null;
            length = 0;
        }
    }

    public final PayloadDepacketizer copy()
    {
        LatmDepacketizer copy = new LatmDepacketizer(muxConfig, enabled);
        copy.muxConfigPresent = muxConfigPresent;
        return copy;
    }

    public final void configure(MediaDescription mediadescription)
    {
        mediadescription.getFmtpParams();
        byte config[] = mediadescription.getConfigBytes();
        if(config != null)
            muxConfig = new StreamMuxConfig(new BitStream(config));
        String s = mediadescription.getFmtp("cpresent");
        // "1" sets muxConfigPresent, which each AudioMuxElement is built with; any other value
        // clears it, and a missing parameter leaves it unchanged.
        if(s != null)
            muxConfigPresent = s.equals("1");
    }

    public final int getCount()
    {
        return buffer != null ? 1 : 0;
    }

    public final DepacketizedFrame getFrame(int i)
    {
        if(i < 0 || i >= getCount())
            return null;
        DepacketizedFrame depacketizedframe = new DepacketizedFrame(buffer, length);
        return depacketizedframe;
    }
}
