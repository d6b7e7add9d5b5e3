/*
 * Pairs a 32-bit start code, stored as an offset from 256, with the optional video object layer
 * that follows it. readFrom and writeTo handle the code first and then the payload, and getSize
 * adds 4 bytes for the code to the payload's size.
 */
package unnamed;

public class VideoObject
{
    private int offset;
    private OptionalVideoObjectLayer payload;

    public VideoObject()
    {
        this.offset = 0;
        this.payload = new OptionalVideoObjectLayer();
    }

    public VideoObject(int offset, OptionalVideoObjectLayer payload)
    {
        this.offset = offset;
        this.payload = payload;
    }

    public VideoObject(OptionalVideoObjectLayer payload)
    {
        this(0,payload);
    }

    public VideoObject(BitStream stream)
    {
        this.readFrom(stream);
    }

    public final void readFrom(BitStream stream)
    {
        // For example, a code of 0x101 (257) gives offset 1, and writeTo writes 256 + 1 back.
        this.offset = stream.readBits(32)-256;
        this.payload = new OptionalVideoObjectLayer(stream);
    }

    public final void writeTo(BitStream stream)
    {
        stream.writeInt(256+this.offset);
        this.payload.writeTo(stream);
    }

    public final OptionalVideoObjectLayer getVideoObjectLayer()
    {
        return this.payload;
    }

    public final int getSize()
    {
        return 4+this.payload.getSize();
    }
}
