/*
 * Presents a whole PNG file as a one-sample media track. setInput buffers the stream, and
 * readPngHeader checks the leading bytes and takes width and height into imageSize. readSample
 * returns the full buffer once and null afterwards; no decoder-specific info is provided.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class PngMediaTrack extends MediaParser {

	private int dataLength;
	private byte[] data;
	private boolean exhausted = false;
	private int position = 0;

	private PictureSize imageSize = new PictureSize(0, 0);
	
	public SampleData readSample() throws IOException {
		
		if (exhausted)
			return null;
		exhausted = true;
		return new SampleData(data, data.length, 0L, 0L, true);
	}

	public int getBufferSize() {
		return dataLength;
	}

	public DecoderSpecificInfo getTrackInfo() {
		return null;
	}

    private final void readPngHeader() throws IOException {
        // Requires eight fixed leading bytes, a chunk length of exactly 13 and four fixed
        // chunk-type bytes. The && chain stops reading at the first mismatch, which throws.
        if (    (this.readUnsignedByte() == 0x89)
                && (this.readUnsignedByte() == 0x50)
                && (this.readUnsignedByte() == 0x4E)
                && (this.readUnsignedByte() == 0x47)
                && (this.readUnsignedByte() == 0x0D)
                && (this.readUnsignedByte() == 0x0A)
                && (this.readUnsignedByte() == 0x1A)
                && (this.readUnsignedByte() == 0x0A)) {
            
            long length = this.readUnsignedInt();
            if (length != 13)
                throw new IOException();
            
            if (    (this.readUnsignedByte() == 0x49)
                    && (this.readUnsignedByte() == 0x48)
                    && (this.readUnsignedByte() == 0x44)
                    && (this.readUnsignedByte() == 0x52)) {
                
                // Width and height follow as big-endian 32-bit values, narrowed to int.
                int w = (int) this.readUnsignedInt();
                int h = (int) this.readUnsignedInt();
                this.imageSize = new PictureSize(w, h);

                return;
                
            } else {
                throw new IOException();
            }
        } else {
            throw new IOException();
        }
    }

	public int getObjectType() {
		return 109;
	}

	public int getStreamType() {
		return 4;
	}

	public PictureSize getDimension() {
		return imageSize;
	}

	/**
	 * A null from readAll is an error. readPngHeader must run after data is set, because it reads
	 * from it.
	 */
	public void setInput(int id, InputStream stream) throws IOException {
		super.setInput(id, stream);
		data = readAll();
		if (data != null) {
		    dataLength = data.length;
		    readPngHeader();
		}else{
			throw new java.io.IOException();
		}
	}
	
	private final int readUnsignedByte() throws EOFException {
        if (this.position == this.data.length) {
            throw new EOFException();
        }
        // Adding 0x100 to a negative Java byte gives a value in 0..255.
        int result = data[position++];

        if (result < 0)
            result += 0x100;

        return result;
    }

    private final long readUnsignedInt() throws EOFException {
        // Two big-endian shorts, the first forming the high half.
        return (long) (this.readUnsignedShort() << 16) + (long) this.readUnsignedShort();
    }
    
    private final int readUnsignedShort() throws EOFException {
        // The left operand is evaluated first, so the earlier byte becomes the high byte.
        return (this.readUnsignedByte() << 8) + this.readUnsignedByte();
    }
}
