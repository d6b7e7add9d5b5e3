/*
 * Reads an audio sample entry: a fixed header with a data reference index and a version-dependent
 * run of skipped fields, followed by child boxes parsed by ContainerBox. Children passed to
 * acceptChild are kept by kind. The getters derive codec configuration and encryption details from
 * those children and return null, 0 or false when the child they need is absent.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class AudioSampleEntry extends ContainerBox implements SampleEntry {

    public AudioSampleEntry() throws BoxException {
        init(null, "mp4a", null);
    }

    /**
     * An ESDBox child takes precedence over a WaveAtom; with neither, null is returned.
     */
    public final byte[] getConfigBytes() {
        byte[] data=null;
        if (decoderConfig!=null)
            data=decoderConfig.getData();
        else if (fallbackConfig!=null)
            data=fallbackConfig.getData();
        return data;
    }    

    public final String getBoxType() {
        return getType();
    }
   
    private short dataReferenceIndex;
    private ESDBox decoderConfig;
    private ProtectionSchemeInfoBox audioExtension;
    private WaveAtom fallbackConfig;
    
    public final short getDataReferenceIndex() {
        return dataReferenceIndex;
    }

    public final int getKeyIndicatorLength() {
        return audioExtension!=null ? audioExtension.getKeyIndicatorLength() : 0;
    }

    public final int getIvLength() {
        return audioExtension!=null ? audioExtension.getIvSize() : 0;
    }

    public final boolean isSelectiveEncryption() {
        return audioExtension!=null ? audioExtension.isSelectiveEncryption() : false;
    }

    /**
     * A later child of the same kind replaces an earlier one, and children of any other kind are
     * ignored.
     */
    public final void acceptChild(final Box b) throws BoxException {
        if (b instanceof ESDBox)
            decoderConfig=(ESDBox)b;
        else if (b instanceof ProtectionSchemeInfoBox)
            audioExtension=(ProtectionSchemeInfoBox)b;
        else if (b instanceof WaveAtom)
            fallbackConfig=(WaveAtom)b;
    }

    public final boolean isEncrypted() {
        return audioExtension!=null;
    }

    public final long getPayloadSize() {
        return super.getPayloadSize()+28;
    }
    
    /**
     * A box shorter than the 28-byte fixed header is skipped whole and reported as fully consumed,
     * leaving the index at 0.
     */
    public final long parse(final DataInput in, final long offset,
            final long length) throws IOException, BoxException {
        if (length<28) {
            in.skipBytes((int)length);
            return length;
        }
        //6 reserved bytes, then the data reference index
        in.readShort();
        in.readShort();
        in.readShort();
        // The stored index is one-based and is kept zero-based, so a stored 0 becomes -1 and is
        // rejected.
        dataReferenceIndex=(short)(in.readShort()-1);
        if (dataReferenceIndex<0)
            throw new BoxException();
        int audioVersion=in.readInt();
        in.readInt();
        in.readInt();
        in.readInt();
        in.readInt();

        int pos=28;
        // The version is the upper 16 bits of the first int after the index: 0x00010000 ends the
        // header at 44 bytes, 0x00020000 at 64.
        if (audioVersion!=0) {
            //a non-zero version adds 16 more bytes
            in.readInt();
            in.readInt();
            in.readInt();
            in.readInt();
        	pos+=16;
        	if ((audioVersion>>>16)==2) {
        	    //version 2 adds 20 bytes more
        	    in.readFully(new byte[20]);
        	    pos+=20;
        	}
        }
        // The children must consume exactly the rest of the box, or the box is treated as
        // malformed.
        if ((length-pos)-super.parse(in, offset+pos, length-pos)!=0)
        	throw new IOException();
        return length;
    }

    public final String toString() {
        return new StringBuffer("AudioSampleEntry: DataReferenceIndex: ")
        	.append(dataReferenceIndex)
        	.append(super.toString())
        	.toString();
    }

}
