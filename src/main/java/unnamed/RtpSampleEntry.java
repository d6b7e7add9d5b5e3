/*
 * Parses an "rtp " sample entry: the 8-byte common header followed by an opaque payload kept whole
 * in data. data is set only by parse, so getConfigBytes, getPayloadSize and toString rely on parse
 * having run.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class RtpSampleEntry extends AbstractBox implements SampleEntry {
    
    private short dataReferenceIndex;
    private byte[] data;
    
    public final byte[] getConfigBytes() {
        // Returns a copy, so callers cannot change the stored payload.
        byte[] buf=new byte[data.length];
        System.arraycopy(data, 0, buf, 0, data.length);
        return buf;
    }

    public final String getBoxType() {
        return getType();
    }

    public final short getDataReferenceIndex() {
        return dataReferenceIndex;
    }

    public final int getKeyIndicatorLength() {return 0;}

    public final int getIvLength() {return 0;}

    public final boolean isSelectiveEncryption() {return false;}
    
    public final void init(Box parent,final String type,final byte[]extType)
        throws BoxException {
    	// Any type other than "rtp ", with its trailing space, is refused.
    	if ("rtp ".equals(type))
    	    super.init(parent, type, extType);
        else
            throw new BoxException();
    }

    public final boolean isEncrypted(){
        return false;
    }

    public final long getPayloadSize(){
        // Adds the 8 header bytes plus the payload to what AbstractBox reports.
        return super.getPayloadSize()+8+data.length;
    }

    public final long parse(DataInput in, final long offset,
            final long length) throws IOException, BoxException {
        if (length<8)
            throw new IOException();
        
    	//6 reserved
        in.readShort();
        in.readShort();
        in.readShort();
        dataReferenceIndex=(short)(in.readShort()-1);
        if (dataReferenceIndex<0)
            throw new BoxException();
        // Everything after the 8-byte header is payload. For example, length 20 gives 12 bytes and
        // a return value of 20.
        long dataLength=length-8;
        if (dataLength>Integer.MAX_VALUE)
            throw new BoxException();
        data=new byte[(int) dataLength];
        in.readFully(data);
        return 8+dataLength;
    }
    
    public final String toString() {
        return new StringBuffer("SampleEntry Type:")
    		.append(getType())
    		.append(" DataReferenceIndex: ")
    		.append(dataReferenceIndex)
    		.append(" Data length: ")
    		.append(data.length)
    		.toString();
    }
    
}
