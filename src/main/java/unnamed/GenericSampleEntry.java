/*
 * Parses only the 8-byte common sample-entry header and stores the data reference index
 * zero-based. It reports no codec configuration and no encryption.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class GenericSampleEntry extends AbstractBox implements SampleEntry {
    
    public GenericSampleEntry() throws BoxException {
        init(null,"href",null);
    }    

    public final byte[] getConfigBytes() {
        return null;
    }    

    public final String getBoxType() {
        return getType();
    }

    private short dataReferenceIndex;
    
    public final short getDataReferenceIndex() {
        return dataReferenceIndex;
    }


    public final int getKeyIndicatorLength() {return 0;}

    public final int getIvLength() {return 0;}

    public final boolean isSelectiveEncryption() {return false;}
    
    public final boolean isEncrypted() {
        return false;
    }

    public final long getPayloadSize(){
        return super.getPayloadSize();
    }
    
    /**
     * Reads 8 bytes whatever length is. A stored index of 0 becomes -1 and is rejected, and a
     * length above Integer.MAX_VALUE is rejected after the header is read.
     */
    public final long parse(final DataInput in, final long offset,
            final long length) throws IOException, BoxException {
        
        //6 reserved bytes, then the data reference index
        in.readShort();
        in.readShort();
        in.readShort();
        dataReferenceIndex=(short)(in.readShort()-1);
        if (dataReferenceIndex<0)
            throw new BoxException();
        
        if (length>Integer.MAX_VALUE)
            throw new BoxException();
        // Only the 8 header bytes read here count as consumed; the rest of the box is left unread.
        return 8;
    }
    
    public final String toString() {
        return new StringBuffer("SampleEntry Type:")
    		.append(getType())
    		.append(" DataReferenceIndex: ")
    		.append(dataReferenceIndex)
    		.toString();
    }

}
