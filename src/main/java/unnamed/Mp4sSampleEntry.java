/*
 * Sample entry for an 'mp4s' box. parse reads the 8-byte sample-entry header and keeps the data
 * reference index zero-based, then lets the container parse the child boxes. Only an ESD child is
 * accepted, and it is kept as the decoder configuration that getConfigBytes returns. The entry
 * always reports no encryption, with zero IV and key-indicator lengths.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class Mp4sSampleEntry extends ContainerBox implements SampleEntry {

    public Mp4sSampleEntry() throws BoxException {
        init(null, "mp4s", null);
    }

    public final byte[] getConfigBytes() {
        return decoderConfig==null ? null : decoderConfig.getData();
    }    

    public final String getBoxType() {
        return getType();
    }

    private short dataReferenceIndex;
    private ESDBox decoderConfig;
    
    public final short getDataReferenceIndex() {
        return dataReferenceIndex;
    }

    public final int getKeyIndicatorLength() {return 0;}

    public final int getIvLength() {return 0;}

    public final boolean isSelectiveEncryption() {return false;}

    public final void acceptChild(final Box b) throws BoxException {
        // Any child other than an ESD box aborts parsing.
        if (b instanceof ESDBox)
            decoderConfig=(ESDBox)b;
        else
            throw new BoxException();
    }

    public final boolean isEncrypted() {
        return false;
    }

    public final long getPayloadSize(){
        // Adds the 8 header bytes that parse consumes before the children.
        return super.getPayloadSize()+8;
    }
    
    public final long parse(final DataInput in, final long offset,
            final long length) throws IOException, BoxException {
        if (length<8)
            throw new IOException();
        //6 reserved bytes, then the data reference index
        in.readShort();
        in.readShort();
        in.readShort();
        // Stored zero-based: a file value of 1 gives 0, while a file value of 0 gives -1 and is
        // rejected.
        dataReferenceIndex=(short)(in.readShort()-1);
        if (dataReferenceIndex<0)
            throw new BoxException();
        // The children must fill the rest of the box exactly; leftover or overrun bytes fail with
        // IOException.
        if ((length-8)-super.parse(in, offset+8, length-8)!=0)
        	throw new IOException();
        return length;
    }

    public final String toString() {
        return new StringBuffer("MpegSampleEntry: DataReferenceIndex: ")
    		.append(dataReferenceIndex)
    		.append(super.toString())
    		.toString();
    }
}
