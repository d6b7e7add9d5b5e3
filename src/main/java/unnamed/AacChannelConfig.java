package unnamed;

/**
 * The channel configuration of an AAC stream: the channelConfiguration code of its
 * AudioSpecificConfig, and for code 0 the program_config_element that lays the channels out.
 */
public class AacChannelConfig {

	private int channels;

	private ProgramConfig program;

	public AacChannelConfig(int channels) {
		this.channels = channels;
	}

	public final void configure(ProgramConfig program) {
		this.program = program;
	}

	/**
	 * Writes the program_config_element when the code is 0.
	 */
	final void writeTo(BitStream stream) {
		if (channels == 0 && program != null) {
			program.writeTo(stream);
		}
	}

	/**
	 * Number of audio channels: 8 for code 7, the program's count for code 0.
	 */
	final int getChannelCount() {
		if (channels == 0) {
			return program == null ? 0 : program.getChannelCount();
		}
		return channels == 7 ? 8 : channels;
	}

}
