/*
 * Reads an "s263" visual sample entry: 78 fixed bytes carrying the index, width, height,
 * resolutions, a 32-byte compressor name and depth, then nested boxes parsed by ContainerBox. An
 * ESDBox child, if present, supplies getConfigBytes; other children are ignored. The encryption
 * getters always report none.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class S263SampleEntry extends ContainerBox implements SampleEntry {

    public S263SampleEntry() throws BoxException {
        init(null, "s263", null);
    }

    public final byte[] getConfigBytes() {
        return decoderConfig==null ? null : decoderConfig.getData();
    }    

    public final String getBoxType() {return getType();}

    private short dataReferenceIndex;
    private ESDBox decoderConfig;
    /**
     * These defaults hold until parse replaces them from the header.
     */
    private int width=320;
    private int height=240;
    private int horizResolution=72 <<16;
    private int vertResolution=72 <<16;
    private byte[] compressorName=new byte[32];
    private int depth=24;
    
    public final short getDataReferenceIndex() {
        return dataReferenceIndex;
    }

    public final int getKeyIndicatorLength() {return 0;}

    public final int getIvLength() {return 0;}

    public final boolean isSelectiveEncryption() {return false;}

    public final void acceptChild(Box b) throws BoxException {
        if (b instanceof ESDBox)
            decoderConfig=(ESDBox)b;
    }

    public final boolean isEncrypted() {
        return false;
    }

    public final long getPayloadSize(){
        return super.getPayloadSize()+78;
    }
    
    /**
     * Input shorter than 78 bytes is an IOException. The fixed part is 8 + 16 skipped + 4 size + 8
     * resolution + 6 skipped + 32 name + 2 depth + 2 skipped = 78.
     */
    public final long parse(DataInput in, final long offset,
            final long length) throws IOException, BoxException {
        if (length<78)
            throw new IOException();

        //6 reserved bytes, then the data reference index
        in.readShort();
        in.readShort();
        in.readShort();
        dataReferenceIndex=(short)(in.readShort()-1);
        if (dataReferenceIndex<0)
            throw new BoxException();

        in.skipBytes(2);
        in.skipBytes(2);
        in.skipBytes(12);
        width=in.readShort();
        height=in.readShort();
        horizResolution=in.readInt();
        vertResolution=in.readInt();
        in.skipBytes(4);
        in.skipBytes(2);
        in.readFully(compressorName);
        depth=in.readShort();
        in.skipBytes(2);
        
        // The children's parse must account for every byte after the fixed part; for example,
        // length 100 requires 22 bytes consumed.
        if ((length-78)-super.parse(in, offset + 78, length-78)!=0)
        	throw new IOException();
        return length;
    }
    
    public final String toString() {
        return new StringBuffer("S263SampleEntry: DataReferenceIndex: ")
    			.append(dataReferenceIndex)
    			.append(super.toString())
    			.toString();
    }
}
