/*
 * Reads a video object layer that may or may not follow in a bit stream. It peeks at the next
 * 32-bit code, and when that code lies in 0x120..0x12f it parses and keeps a VideoObjectLayer.
 * Otherwise the box is marked plain. writeTo and getSize follow the same choice, so a plain box
 * writes nothing and reports size 0.
 */
package unnamed;

public class OptionalVideoObjectLayer
{
    private boolean plain;
    private VideoObjectLayer layer;

    public OptionalVideoObjectLayer()
    {
        // A plain box has no tagged box, and getLayer returns null.
        this.plain = true;
    }

    public OptionalVideoObjectLayer(BitStream stream)
    {
        this.readFrom(stream);
    }

    public final void readFrom(BitStream stream)
    {
        // The test is strict, so exactly 32 remaining bits is too short to hold a code and leaves
        // the box plain.
        if(stream.remainingBits() > 32)
        {
            // peek the next 32-bit code without consuming it
            int code = stream.readBits(32);
            stream.skipBits(-32);
            if(code >= 0x120 && code <= 0x12f)
            {
                this.plain = false;
                this.layer = new VideoObjectLayer();
                this.layer.readFrom(stream);
            }
            else
            {
                this.plain = true;
            }
        }
        else
        {
            this.plain = true;
        }
    }

    public final void writeTo(BitStream stream)
    {
        if(!this.plain) this.layer.writeTo(stream);
    }

    public final VideoObjectLayer getLayer()
    {
        return this.layer;
    }

    public final boolean isAbsent()
    {
        return this.plain;
    }

    public final int getSize()
    {
        return this.plain ? 0 : this.layer.getSize();
    }
}
