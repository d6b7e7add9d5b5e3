/*
 * Turns an AAC input stream into a track. setInput wraps the stream in an AdtsReader, which tells
 * ADIF from ADTS, and the matching parse method builds the AacChannelConfig and the AudioConfig
 * that getTrackInfo returns. Access units are then pulled one at a time through readSample, which
 * delegates to the same reader, so setInput must run before any other call.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class AacParser extends MediaParser {
    private AdtsReader streamReader;
    private AacChannelConfig channelConfig;
    private AudioConfig decoder;

    public final SampleData readSample() throws IOException {
        return streamReader.readSample();
    }

    public final int getBufferSize() {
        // The reader gives 32 bytes a channel, and times 24 that is 6144 bits a channel: a stereo
        // stream gets 32*2*24 = 1536 bytes.
        return streamReader.getBufferSize() * 24;
    }

    public final DecoderSpecificInfo getTrackInfo() {
        return decoder;
    }

    public final int getObjectType() {
        // 64 is 0x40, the objectTypeIndication of MPEG-4 audio.
        return 64;
    }

    public final int getStreamType() {
        // Type 5 is the one AacStreamEngine turns into an AacRenderer.
        return 5;
    }

    public final void setInput(int trackId, InputStream inputStream)
            throws IOException {
        super.setInput(trackId, inputStream);
        streamReader = new AdtsReader(trackId, inputStream);
        if (isAdif()) {
            parseAdif();
        } else if (isAdts()) {
            parseAdts();
        } else {
            throw new IOException("Invalid AAC audio stream");
        }
    }

    private final boolean isAdif() {
        return streamReader.isAdif();
    }

    private final boolean isAdts() {
        return streamReader.isAdts();
    }

    private final void parseAdif() throws IOException {
        int channelCount = 0;
        ProgramConfig pce = streamReader.readProgramConfig();
        if (pce == null) {
            throw new IOException("Invalid ADIF AAC audio stream - no PCE");
        } else {
            channelCount = pce.getChannelCount();
            // More than two channels become code 0, so the AudioSpecificConfig carries the program
            // config element itself.
            if (channelCount > 2) {
                channelCount = 0;
            }
            channelConfig = new AacChannelConfig(channelCount);
            channelConfig.configure(pce);
            // getProfile is the object type minus one, hence the +1: profile 1 becomes object type
            // 2, AAC LC.
            decoder = new AudioConfig(streamReader.getProfile() + 1, streamReader.getSampleRate(),
                    channelCount, channelConfig);
            return;
        }
    }

    private final void parseAdts() throws IOException {
        int channelCount = streamReader.getChannelConfiguration();
        if (channelCount == 0) {
            // readProgramConfig returns a program only after an ADIF header was read, so for ADTS
            // a code of 0 reaches the exception below.
            ProgramConfig pce = streamReader.readProgramConfig();
            if (pce == null) {
                throw new IOException(
                        "Invalid ADTS AAC audio stream - channel config 0 but no PCE");
            } else {
                channelCount = pce.getChannelCount();
                if (channelCount > 2) {
                    channelCount = 0;
                }
                channelConfig = new AacChannelConfig(channelCount);
                channelConfig.configure(pce);
            }
        } else {
            channelConfig = new AacChannelConfig(channelCount);
        }
        decoder = new AudioConfig(streamReader.getProfile() + 1, streamReader.getSampleRate(),
                channelCount, channelConfig);
    }

}
