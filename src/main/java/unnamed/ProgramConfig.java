package unnamed;

/**
 * An AAC program_config_element: the channel elements of a program (front, side, back, LFE),
 * its data and coupling elements, mixdowns and comment. Read from the element_instance_tag on;
 * kept as its fields, so that it is written back as it came.
 */
public class ProgramConfig {

	private int[] fields = new int[400];

	private int count;

	private int channelCount;

	private BitStream stream;

	private boolean writing;

	public ProgramConfig() {
	}

	/**
	 * Reads the element from the stream. Its byte alignment before the comment counts from the
	 * start of the stream's buffer.
	 */
	public final void parse(BitStream stream) {
		code(stream, false);
	}

	/**
	 * Number of audio channels: 2 for a channel pair element, 1 for a single channel element or
	 * an LFE.
	 */
	public final int getChannelCount() {
		return channelCount;
	}

	public final void writeTo(BitStream stream) {
		code(stream, true);
	}

	private int field(int bits) {
		if (writing) {
			stream.writeBits(fields[count], bits);
		} else {
			fields[count] = stream.readBits(bits);
		}
		return fields[count++];
	}

	private void code(BitStream stream, boolean writing) {
		this.stream = stream;
		this.writing = writing;
		count = 0;
		// element_instance_tag, object_type, sampling_frequency_index
		field(4);
		field(2);
		field(4);
		int front = field(4), side = field(4), back = field(4), lfe = field(2), assoc = field(3), cc = field(4);
		// mono, stereo and matrix mixdowns, each with its flag
		if (field(1) == 1) {
			field(4);
		}
		if (field(1) == 1) {
			field(4);
		}
		if (field(1) == 1) {
			field(3);
		}
		channelCount = lfe;
		for (int i = 0; i < front + side + back; i++) {
			// is_cpe and element_tag_select
			channelCount += (field(5) >> 4) + 1;
		}
		for (int i = 0; i < lfe + assoc; i++) {
			field(4);
		}
		for (int i = 0; i < cc; i++) {
			field(5);
		}
		stream.reset();
		int comment = field(8);
		for (int i = 0; i < comment; i++) {
			field(8);
		}
	}

}
