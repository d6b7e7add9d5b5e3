/*
 * Cuts an MPEG audio stream into frames through an 8192-byte window. setInput seeds the window
 * from the Id3TagReader, reads the first frame to learn version, rate and bitrate, and looks for a
 * Xing frame count. readFrame keeps a frame until readSample takes it, so that first frame is the
 * first sample returned. Each sample's time advances by one frame's samples.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class Mp3Parser extends MediaParser {
    public byte[] buffer = new byte[8192];
    public int bufferLength = 0;

    public int bufferOffset = 0;

    public byte[] frameData = null;
    
    private InputStream input;
    private long streamStart;
    private long totalBytes = -1;
    private long vbrBitrate;
    private int channelMode = 0;
    private int layer;
    private int version;
    private int sampleRate = -1;
    private long samplesPerFrame;
    private int bitrate;
    private int bitrateIndex;
    private int sampleRateIndex;
    private boolean hasCrc;
    private int mainDataBegin;
    
    private long samplePosition;

    /**
     * Row 0 serves version bit 0 and row 1 version bit 1, indexed by the two rate bits.
     */
    private static final int[][] SAMPLE_RATES = {
            {22050, 24000, 16000, 0},
            {44100, 48000, 32000, 0}
    };

    // kbit/s, indexed by version and bitrate index
    private static final int[][] BITRATES = {
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0},
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0},
    };

    private static final int[] SAMPLES_PER_FRAME = {576, 1152};
    
    /**
     * Runs only while the window is empty and untouched, so it seeds the window once.
     */
    private final void readInitialBuffer() throws IOException {
        if ((bufferOffset != 0) || (bufferLength != 0)) {
            return;
        }
        Id3TagReader scanner = new Id3TagReader(input);
        byte[] metaData = scanner.getBufferedData();
        if (metaData != null) {
            System.arraycopy(metaData, 0, buffer, 0, metaData.length);
            bufferLength = metaData.length;
        }
        streamStart = scanner.getStreamStart();
        totalBytes = scanner.getTotalBytes();
    }

    /**
     * Returns milliseconds from a Xing frame count: 1000 frames at 44100 Hz with 1152 samples each
     * give 1000 * 1152 * 1000 / 44100 = 26122; 0 when no tag or count is found.
     */
    private final long readXingDuration() {        
        long duration = 0;
        int frameSize = 4 + getSideInfoSize();
        byte[] data = frameData;
        if (frameSize + 4 < frameData.length) {
            // "Xing" tag; bit 0 of its flags means a frame count follows
            if ((data[frameSize] == 88) && (data[(frameSize + 1)] == 105) && (data[(frameSize + 2)] == 110) && (data[(frameSize + 3)] == 103)) {
                frameSize += 4;
                if ((data[(frameSize + 3)] & 0x1) != 0) {
                    frameSize += 4;
                    int count = (data[frameSize] & 0xFF) * 16777216 + (data[(frameSize + 1)] & 0xFF) * 65536 + (data[(frameSize + 2)] & 0xFF) * 256 + (data[(frameSize + 3)] & 0xFF);
                    if (count > 0) {
                        duration = count * SAMPLES_PER_FRAME[version] * 1000L / sampleRate;
                    }
                }
            }
        }
        return duration;
    }
    
    /**
     * Prefers the Xing duration, then totalBytes when the tag reader gave one, then bytes after
     * the stream start times 8 over the kbit/s rate, which gives ms: 1,000,000 bytes at 128 give
     * 62500.
     */
    public final long estimateDuration(long fileSize) {
        long duration = 0L;
        if (vbrBitrate != 0L) {
            duration = vbrBitrate;
        } else if (totalBytes != -1L) {
            duration = totalBytes;
        } else if ((fileSize > 0L) && (bitrate > 0)) {
            duration = (fileSize - streamStart) * 8L / bitrate;
        }
        return duration;
    }
    
    private final long findSyncWord() {
        long offset = -1L;
        if (bufferLength < 4) {
            return -1L;
        }
        for (int i = bufferOffset; i < bufferLength - 4; i++) {
            if (((buffer[i] & 0xFF) == 255) && ((buffer[(i + 1)] & 0xE6) == 226) && ((buffer[(i + 2)] & 0xF0) != 240) && ((buffer[(i + 2)] & 0xC) != 12) && ((buffer[(i + 3)] & 0x3) != 2)) {
                // A match whose second byte has its top four bits set moves bufferOffset there;
                // any other match returns 0 and leaves bufferOffset as it was.
                if ((buffer[(i + 1)] & 0xF0) == 240) {
                    bufferOffset = i;
                    return i;
                }
                layer = 0;
                return 0;
            }
        }
        return offset;
    }
    
    public final SampleData readSample() throws IOException {
        try {
            readFrame();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
        if (frameData == null) {
            return null;
        }
        // The sample's time is its position in samples, not milliseconds; clearing frameData lets
        // the next readFrame cut a new frame.
        SampleData sample = new SampleData(frameData, frameData.length, samplePosition, getSampleRate(), true);
        frameData = null;
        samplePosition += samplesPerFrame;
        return sample;
    }
    
    private final int computeFrameSize() {
        int size;
        // Bytes per frame from kbit/s and Hz, truncated: version 1 at 128 kbit/s and 44100 Hz
        // gives 144000 * 128 / 44100 = 417; version 0 at 64 and 22050 gives 208.
        if (version == 1) {
            size = (int)(144000.0D * BITRATES[version][bitrateIndex] / SAMPLE_RATES[version][sampleRateIndex]);
        } else {
            size = (int)(72000.0D * BITRATES[version][bitrateIndex] / SAMPLE_RATES[version][sampleRateIndex]);
        }
        return size;
    }
    
    public final int getBufferSize() {
        return 32768;
    }

    public final DecoderSpecificInfo getTrackInfo() {
        return null;
    }
    
    public final int getObjectType() {
        if (version == 0) {
            return 105;
        }
        else return 107;
    }
    
    public final int getSampleRate() {
        return sampleRate;
    }
    
    public final int getSideInfoSize() {
    	int len;
    	  if (version == 0) {
    	    if (channelMode == 3) {
    	      len = 9;
    	    } else {
    	      len = 17;
    	    }
    	  } else {
    	    if (channelMode == 3) {
    	      len = 17;
    	    } else {
    	      len = 32;
    	    }
    	  }
    	  return len;
    }
    
    public final int getStreamType() {
        // Type 5 is the only type Mp3StreamEngine builds a renderer for.
        return 5;
    }

	public final void setInput(int trackId, InputStream stream) throws IOException {
		super.setInput(trackId, stream);
		input = getStream();
		readInitialBuffer();
		readFrame();
		// The layer field holds the bit after the 11 sync bits, which the MPEG audio header sets
		// for MPEG-1 and MPEG-2 and clears for MPEG-2.5.
		if (layer != 1) {
			throw new IOException("MP3 error: Only MPEG-1 and MPEG-2 rates are supported");
		} else {
			vbrBitrate = readXingDuration();
			bitrate = BITRATES[version][bitrateIndex];
			return;
		}
	}
	
	private final void parseHeader(byte[] metaData, int i) {
		BitStream bs = new BitStream(metaData, i);
		bs.readBits(11);
		layer = bs.readBits(1);
		// version takes the next bit, 1 for MPEG-1 and 0 for MPEG-2; the two bits after it are
		// skipped.
		version = bs.readBits(1);
		bs.readBits(2);
		hasCrc = bs.readBoolean();
		bitrateIndex = bs.readBits(4);
		sampleRateIndex = bs.readBits(2);
		sampleRate = SAMPLE_RATES[version][sampleRateIndex];
		samplesPerFrame = SAMPLES_PER_FRAME[version];
		bs.readBoolean();
		bs.readBoolean();
		channelMode = bs.readBits(2);
		bs.reset();
	    if (!hasCrc) {
	        bs.skipBytes(2);
	    }
	    mainDataBegin = bs.readBits(9);
	}
	
	private final void readFrame() throws IOException {
		long offset;
		// A held frame is left for readSample, so repeated calls don't skip frames.
		if (frameData == null) {
			// Unread bytes move to the front and the window is refilled until it is full or the
			// input ends; an empty window at end of input means no more frames.
			if (bufferOffset != 0) {
				bufferLength -= bufferOffset;
				System.arraycopy(buffer, bufferOffset, buffer, 0, bufferLength);
				bufferOffset = 0;
			}
			while (bufferLength != 8192) {
				int read = input.read(buffer, bufferLength, 8192 - bufferLength);
				if (read < 0) {
					if (bufferLength == 0) {
						frameData = null;
						return;
					} else {
						break;
					}
				} else {
					bufferLength += read;
				}
			}
			offset = findSyncWord();
			if (offset < 0) {
				return;
			}
			int start = bufferOffset;
			parseHeader(buffer, start);
			bufferOffset += computeFrameSize();
			// The next sync match marks where this frame ends; with none, the rest of the window
			// is taken.
			offset = findSyncWord();
			if (offset < 0) {
				bufferOffset = bufferLength;
			}
			int length = bufferOffset - start;
			frameData = new byte[length];
			System.arraycopy(buffer, start, frameData, 0, length);
		}
	}

}
