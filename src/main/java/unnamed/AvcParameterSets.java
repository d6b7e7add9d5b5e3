package unnamed;

public class AvcParameterSets extends DecoderSpecificInfo
{
    private NalUnit header;

    private NalUnit payload;

    public AvcParameterSets()
    {
    }

    public AvcParameterSets(NalUnit header, NalUnit payload)
    {
        this.header = header;
        this.payload = payload;
    }

    public final void open()
    {
    }

    /**
     * The header is written before the payload, and either part may be null.
     */
    public final void write()
    {
        if (this.header != null) {
            output.write(this.header.getData(), 0, this.header.getLength());
        }
        if (this.payload != null)
            output.write(this.payload.getData(), 0, this.payload.getLength());
    }

    /**
     * Sums the same lengths that write emits, so it matches the bytes written. A null part counts
     * as zero.
     */
    public final int getSize()
    {
        int size = 0;
        if (this.header != null)
            size += this.header.getLength();
        if (this.payload != null)
            size += this.payload.getLength();
        return size;
    }
}
