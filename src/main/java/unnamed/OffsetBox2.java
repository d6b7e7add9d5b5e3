package unnamed;

public class OffsetBox2
{
    private int offset;
    private OptionalBox payload;

    public OffsetBox2()
    {
        this.offset = 0;
        // The default payload is plain and empty, so the size is 4.
        this.payload = new OptionalBox();
    }

    public OffsetBox2(int offset, OptionalBox payload)
    {
        this.offset = offset;
        this.payload = payload;
    }

    public OffsetBox2(OptionalBox payload)
    {
        this(0,payload);
    }

    public OffsetBox2(BitStream stream)
    {
        this.readFrom(stream);
    }

    public final void readFrom(BitStream stream)
    {
        // Stored 256 lower and written back 256 higher. A read of 300 gives an offset of 44 and
        // writes 300 again.
        this.offset = stream.readBits(32)-256;
        this.payload = new OptionalBox(stream);
    }

    public final void writeTo(BitStream stream)
    {
        stream.writeInt(256+this.offset);
        this.payload.writeTo(stream);
    }

    public final OptionalBox getPayload()
    {
        return this.payload;
    }

    public final OptionalBox getVideoObjectLayer()
    {
        return getPayload();
    }

    public final OptionalBox getLayerInfo()
    {
        return getPayload();
    }

    public final int getSize()
    {
        // 4 bytes for the offset field plus the payload.
        return 4+this.payload.getSize();
    }
}
