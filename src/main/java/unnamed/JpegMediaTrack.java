/*
 * Presents a whole JPEG file as a single-sample media track. setInput buffers the entire stream
 * into data. readJfifHeader then walks that buffer with the position cursor: it checks the leading
 * markers, takes the densities, finds the first frame header and reads its size and component
 * count. Those values feed the ImageHeader returned as track info. readSample hands out the whole
 * buffer once and null afterwards.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class JpegMediaTrack extends MediaParser {

	private ImageHeader imageHeader;
	private int dataLength;
	private byte[] data;
	private boolean exhausted = false;
	private int position = 0;

	private PictureSize imageSize = new PictureSize(0, 0);
	private int segmentEnd;
	private int xDensity = 1;
	private int yDensity = 1;
	private int componentCount;

	private static final int[] sofMarkers = {
			      // SOF0, SOF1, SOF2, SOF3, SOF5, SOF6, SOF7
			      0xc0, 0xc1, 0xc2, 0xc3, 0xc5, 0xc6, 0xc7,
			      // SOF9, SOF10, SOF11, SOF13, SOF14, SOF15
			      0xc9, 0xca, 0xcb, 0xcd, 0xce, 0xcf
			   };
	
	private static final int[] restartMarkers = {
        0xd0, 0xd1, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7
    };
	
	/**
	 * Scans byte by byte for 0xFF followed by a marker listed in sofMarkers. E0 to EF segments are
	 * jumped over using their length field, which counts its own two bytes. On success, position
	 * sits just past the marker byte; running out of data returns false.
	 */
	final private boolean skipToFrameHeader() {
        int marker, payloadSize;

        try {
            while (true){
                marker = this.readUnsignedByte();
                if ((marker == 0xFF)) {
                    
                    marker = this.readUnsignedByte();
                    if (((marker >= 0xE0) && (marker <= 0xEF))) {
                        payloadSize = this.readUnsignedShort() - 2;
                        this.position += payloadSize;
                    }else {
                        boolean found = false;
                        for (int i = 0; i < sofMarkers.length; i++) {
                            if (marker == sofMarkers[i]) {
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            return true;
                        }
                    }
                    // any other marker is skipped
                }
            }
        } catch (EOFException e){
            return false;
        }
    }

	public SampleData readSample() throws IOException {
		
		if (exhausted)
			return null;
		exhausted = true;
		// The single sample is the entire file buffer, with both long arguments 0.
		return new SampleData(data, data.length, 0L, 0L, true);
	}

	/**
	 * Equals the file length, so the one sample always fits.
	 */
	public int getBufferSize() {
		return dataLength;
	}

	public DecoderSpecificInfo getTrackInfo() {
		return imageHeader;
	}

    private final void readJfifHeader() throws IOException {
        if (this.readUnsignedShort() != 0xFFD8)
            throw new IOException();

        if (this.readUnsignedShort() != 0xFFE0)
            throw new IOException();

        int payloadSize = this.readUnsignedShort() - 2;
        int identifier = this.readUnsignedByte();
        // Short-circuit evaluation stops reading at the first mismatched byte.
        if (((identifier != 'J') || (this.readUnsignedByte() != 'F')
                || (this.readUnsignedByte() != 'I')
                || (this.readUnsignedByte() != 'F') || (this
                .readUnsignedByte() != 0))) {
            throw new IOException();
        }
        payloadSize = this.readUnsignedShort();
        int unit = this.readUnsignedByte();
        this.xDensity = this.readUnsignedShort();
        this.yDensity = this.readUnsignedShort();

        if (!skipToFrameHeader()) {
            throw new IOException();
        }
        
        // Example: a marker whose 0xFF is at offset 100 leaves position at 102, so segmentEnd is
        // 110. Skipping 3 bytes reaches 105; height is read there, width at 107 and the component
        // count at 109, ending exactly at 110.
        this.segmentEnd = this.position - 2 + 10;
        this.position += 3;
        int h = this.readUnsignedShort();
        int w = this.readUnsignedShort();
        this.imageSize = new PictureSize(w, h);
        this.componentCount = this.readUnsignedByte();
        return;
    }

	public int getObjectType() {
		return 108;
	}

	public int getStreamType() {
		return 4;
	}

	public PictureSize getDimension() {
		return imageSize;
	}

	public void setInput(int id, InputStream stream) throws IOException {
		super.setInput(id, stream);
		// A null from readAll is an error. Header parsing must follow, because it reads from data.
		data = readAll();
		if (data != null) {
		    dataLength = data.length;
		    readJfifHeader();
		    imageHeader = new ImageHeader(segmentEnd, xDensity, yDensity, componentCount);
		}else{
			throw new java.io.IOException();
		}
	}
	
	private final int readUnsignedByte() throws EOFException {
        if (this.position == this.data.length) {
            throw new EOFException();
        }
        // Java bytes are signed, so adding 0x100 maps -1 to 255.
        int result = data[position++];

        if (result < 0)
            result += 0x100;

        return result;
    }

    private final int readUnsignedShort() throws EOFException {
        // Java evaluates the left operand first, so the earlier byte becomes the high byte.
        return (this.readUnsignedByte() << 8) + this.readUnsignedByte();
    }
}
