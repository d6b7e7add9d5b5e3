/*
 * Reads an "samr" sample entry: a 28-byte fixed header holding the index, then child boxes through
 * ContainerBox. An ESDBox child is kept as the configuration source, and encryption is never
 * reported.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class SamrSampleEntry extends ContainerBox implements SampleEntry {

    public SamrSampleEntry() throws BoxException {
        init(null, "samr", null);
    }

    public final byte[] getConfigBytes() {
        return decoderConfig==null ? null : decoderConfig.getData();
    }    

    public final String getBoxType() {return getType();}

    private short dataReferenceIndex;
    private ESDBox decoderConfig;
    
    public final short getDataReferenceIndex() {
        return dataReferenceIndex;
    }

    public final int getKeyIndicatorLength() {return 0;}

    public final int getIvLength() {return 0;}
    
    public final boolean isSelectiveEncryption() {return false;}

    /**
     * Only an ESDBox is kept, a later one replacing an earlier; other children pass silently.
     */
    public final void acceptChild(Box b) throws BoxException {
        if (b instanceof ESDBox)
            decoderConfig=(ESDBox)b;
    }

    public final boolean isEncrypted() {return false;}

    public final long getPayloadSize(){
        // Adds the 28 fixed header bytes to ContainerBox's count.
        return super.getPayloadSize()+28;
    }
    
    public final long parse(DataInput in, final long offset,
            final long length) throws IOException, BoxException {
        // A box shorter than 28 bytes is an IOException here rather than being skipped.
        if (length<28)
            throw new IOException();

        //6 reserved bytes, then the data reference index
        in.readShort();
        in.readShort();
        in.readShort();
        // Stored one-based, so a stored 0 maps to -1 and is rejected.
        dataReferenceIndex=(short)(in.readShort()-1);
        if (dataReferenceIndex<0)
            throw new BoxException();

        //20 bytes that are not used here
        in.readInt();
        in.readInt();
        in.readInt();
        in.readInt();
        in.readInt();
        
        // Children begin at offset + 28 and must consume length - 28 bytes exactly; for example,
        // length 40 leaves 12.
        if ((length-28)-super.parse(in, offset + 28, length-28)!=0)
        	throw new IOException();
        return length;
    }

    public final String toString() {
        return new StringBuffer("SamrSampleEntry: DataReferenceIndex: ")
    			.append(dataReferenceIndex)
    			.append(super.toString())
    			.toString();
    }

}
