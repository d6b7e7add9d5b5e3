package unnamed;

/**
 * The AudioSpecificConfig of MPEG-4 audio (objectTypeIndication 0x40, and MPEG-2 AAC 0x66 to
 * 0x68): audio object type, sampling frequency, channel configuration, the GASpecificConfig of
 * the AAC types, and the SBR and PS signalling, explicit or as a sync extension. Read and written.
 */
public class AudioConfig extends DecoderSpecificInfo {

	private static final int[] RATES = {
			96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350
	};

	/**
	 * The object type as coded first: 5 (SBR) or 29 (PS) when these are signalled explicitly.
	 */
	private int objectType;

	/**
	 * The core object type: 1 AAC Main, 2 AAC LC, 3 AAC SSR, 4 AAC LTP ...
	 */
	private int profile;

	private int rateIndex = 15;

	private int sampleRate;

	private int channels;

	private AacChannelConfig channelConfig;

	private int frameLength, dependsOnCore, coreDelay, extensionFlag, layer, subFrames, layerLength, resilience, extensionFlag3, epConfig;

	private int syncType, extensionType, sbr, extensionIndex, extensionRate, psType, ps;

	private BitStream stream;

	private boolean writing;

	public AudioConfig() {
	}

	/**
	 * An AudioSpecificConfig of the object type, the sampling rate in Hz and the channel
	 * configuration code (0: the layout is the channel configuration's program).
	 */
	public AudioConfig(int objectType, int sampleRate, int channels, AacChannelConfig channelConfig) {
		this.objectType = objectType;
		this.profile = objectType;
		this.sampleRate = sampleRate;
		for (int i = 0; i < RATES.length; i++) {
			if (RATES[i] == sampleRate) {
				rateIndex = i;
			}
		}
		this.channels = channels;
		this.channelConfig = channelConfig;
	}

	public final void parse(BitStream stream) {
		code(stream, false);
	}

	public final void writeTo(BitStream stream) {
		code(stream, true);
	}

	public final void write() {
		byte[] bytes = new byte[getSize()];
		writeTo(new BitStream(bytes));
		output.write(bytes, 0, bytes.length);
	}

	public final int getSize() {
		BitStream scratch = new BitStream(1024);
		writeTo(scratch);
		return (scratch.tell() + 7) / 8;
	}

	/**
	 * The core audio object type.
	 */
	public final int getProfile() {
		return profile;
	}

	/**
	 * The core sampling rate in Hz.
	 */
	public final int getSamplingFrequency() {
		return sampleRate;
	}

	public final int getChannelCount() {
		if (channels == 0) {
			return channelConfig == null ? 0 : channelConfig.getChannelCount();
		}
		return channels == 7 ? 8 : channels;
	}

	private int bits(int value, int count) {
		if (writing) {
			stream.writeBits(value, count);
			return value;
		}
		return stream.readBits(count);
	}

	private int type(int value) {
		int t = bits(value < 31 ? value : 31, 5);
		return t < 31 ? t : 32 + bits(value - 32, 6);
	}

	private int rate(int index, int value) {
		return index == 15 ? bits(value, 24) : index < RATES.length ? RATES[index] : 0;
	}

	/**
	 * Walks the fields in their order, reading them or writing them.
	 */
	private void code(BitStream stream, boolean writing) {
		this.stream = stream;
		this.writing = writing;
		objectType = type(objectType);
		rateIndex = bits(rateIndex, 4);
		sampleRate = rate(rateIndex, sampleRate);
		channels = bits(channels, 4);
		if (objectType == 5 || objectType == 29) {
			extensionIndex = bits(extensionIndex, 4);
			extensionRate = rate(extensionIndex, extensionRate);
			profile = type(profile);
		} else {
			profile = objectType;
		}
		boolean er = profile >= 17 && profile <= 23 && profile != 18;
		if (er || profile >= 1 && profile <= 7 && profile != 5) {
			// GASpecificConfig
			frameLength = bits(frameLength, 1);
			dependsOnCore = bits(dependsOnCore, 1);
			if (dependsOnCore == 1) {
				coreDelay = bits(coreDelay, 14);
			}
			extensionFlag = bits(extensionFlag, 1);
			if (channels == 0) {
				if (writing) {
					channelConfig.writeTo(stream);
				} else {
					ProgramConfig program = new ProgramConfig();
					program.parse(stream);
					channelConfig = new AacChannelConfig(0);
					channelConfig.configure(program);
				}
			}
			if (profile == 6 || profile == 20) {
				layer = bits(layer, 3);
			}
			if (extensionFlag == 1) {
				if (profile == 22) {
					subFrames = bits(subFrames, 5);
					layerLength = bits(layerLength, 11);
				}
				if (profile == 17 || profile == 19 || profile == 20 || profile == 23) {
					resilience = bits(resilience, 3);
				}
				extensionFlag3 = bits(extensionFlag3, 1);
			}
			if (er) {
				epConfig = bits(epConfig, 2);
			}
		}
		// backward-compatible SBR and PS signalling after the configuration
		if (objectType != 5 && objectType != 29 && (writing ? syncType == 0x2B7 : stream.remainingBits() >= 16)) {
			syncType = bits(syncType, 11);
			if (syncType != 0x2B7) {
				stream.skipBits(-11);
				syncType = 0;
				return;
			}
			extensionType = type(extensionType);
			if (extensionType == 5) {
				sbr = bits(sbr, 1);
				if (sbr == 1) {
					extensionIndex = bits(extensionIndex, 4);
					extensionRate = rate(extensionIndex, extensionRate);
					if (writing ? psType == 0x548 : stream.remainingBits() >= 12) {
						psType = bits(psType, 11);
						if (psType == 0x548) {
							ps = bits(ps, 1);
						} else {
							stream.skipBits(-11);
							psType = 0;
						}
					}
				}
			}
		}
	}

}
