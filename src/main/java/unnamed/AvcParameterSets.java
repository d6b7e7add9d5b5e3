/*
 * Decoder-specific info holding two NAL units that write emits back to back. getSize sums the same
 * two lengths, so the size matches the bytes written, and a null unit adds nothing to either.
 */
package unnamed;

public class AvcParameterSets extends DecoderSpecificInfo
{
    private NalUnit header;

    private NalUnit pps;

    public AvcParameterSets()
    {
    }

    public AvcParameterSets(NalUnit header, NalUnit pps)
    {
        this.header = header;
        this.pps = pps;
    }

    public final void open()
    {
    }

    /**
     * The header (the SPS) is written before the PPS, and either part may be null.
     */
    public final void write()
    {
        if (this.header != null) {
            output.write(this.header.getData(), 0, this.header.getLength());
        }
        if (this.pps != null)
            output.write(this.pps.getData(), 0, this.pps.getLength());
    }

    public final int getSize()
    {
        int size = 0;
        // Counts the bytes write emits; for example, units of 12 and 4 bytes give 16.
        if (this.header != null)
            size += this.header.getLength();
        if (this.pps != null)
            size += this.pps.getLength();
        return size;
    }
}
