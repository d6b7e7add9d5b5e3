/*
 * Full box of type iSFM whose three bytes follow the full-box header: a flags byte whose top bit
 * marks selective encryption, then the IV size and the key indicator size. SchemeInfoBox exposes
 * these values to ProtectionSchemeInfoBox.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class IsmaSampleFormatAtom extends FullBox
{
    private boolean selectiveEncryption;
    private int ivSize;
    private int keyIndicatorSize;

    public IsmaSampleFormatAtom()
            throws BoxException
    {
        this.init(null, "iSFM", null);
    }

    public final int getKeyIndicatorSize()
    {
        return this.keyIndicatorSize;
    }

    public final int getIvSize()
    {
        return this.ivSize;
    }

    public final boolean isSelectiveEncryption()
    {
        return this.selectiveEncryption;
    }

    public final long getPayloadSize()
    {
        // Adds the three bytes that parse reads after the full-box header.
        return super.getPayloadSize() + 3L;
    }

    public final long parse(DataInput input, long offset, long size)
            throws IOException, BoxException
    {
        super.parse(input, offset, size);

        byte flags = input.readByte();

        // Only bit 7 counts; for example, 0x80 and 0xC1 give true and 0x7F gives false.
        this.selectiveEncryption = ((flags & 0x80) == 128);
        this.ivSize = input.readByte();
        this.keyIndicatorSize = input.readByte();

        // Returns the given size, not the number of bytes consumed.
        return size;
    }

    public final String toString()
    {
        return "IsmaSampleFormatAtom " + super.toString();
    }
}
