/*
 * Parses a full box whose payload after the FullBox header is 16 bytes: two 2-byte PDU sizes and
 * three 4-byte bitrates.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class HintMediaHeader extends FullBox {

    public HintMediaHeader() throws BoxException {
        init(null, "hmhd", null);
    }    

    private short maxPDUSize=0; 
    private short avgPDUSize=0; 
    private int maxBitrate=0; 
    private int avgBitrate=0; 
    private int slidingAvgBitrate=0;
    
    public final long getPayloadSize() {
        return super.getPayloadSize()+16;
    }
    
    public final long parse(final DataInput in, final long offset,
            final long length) throws IOException, BoxException {
        // pos is absolute: offset plus the bytes the FullBox header consumed.
        long pos=offset + super.parse(in, offset, length);
        // At least 16 bytes must remain after the header. For example, with a 4-byte header a
        // length of 20 leaves exactly 16.
        if (length - (pos-offset) < 16)
            throw new IOException();
        maxPDUSize=in.readShort();
        avgPDUSize=in.readShort();
        maxBitrate=in.readInt();
        avgBitrate=in.readInt();
        slidingAvgBitrate=in.readInt();
        // Returns the header bytes plus 16; anything beyond that within length is not read.
        return pos-offset+16;
    }

    public final String toString() {
        return new StringBuffer("HintMedaiHeader")
    		.append(super.toString())
    		.append(" maxPDUsize: ")
    		.append(maxPDUSize)
    		.append(" avgPDUsize: ")
    		.append(avgPDUSize)
    		.append(" maxbitrate: ")
    		.append(maxBitrate)
    		.append(" avgbitrate: ")
    		.append(avgBitrate)
    		.append(" slidingavgbitrate: ")
    		.append(slidingAvgBitrate)
    		.append(" ")
    		.append(super.toString())
    		.toString();
    }
}
