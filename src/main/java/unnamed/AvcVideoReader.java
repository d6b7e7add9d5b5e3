/*
 * Splits an H.264 byte stream into samples, one access unit each, with times taken from a fixed
 * frame rate. setInput must run first. It checks the leading start code, keeps the SPS and PPS
 * units, and leaves the first other unit in buffer. Each readSample then gathers units until one
 * starts a new picture, and that unit stays buffered for the next call.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class AvcVideoReader extends MediaParser {
	public static final byte[] START_CODE;
	private static final String[] SLICE_TYPES = new String[] {"P", "B", "I", "SP", "SI", "P", "B", "I", "SP", "SI"};
	private double frameRate = 29.97D;
	private long frameCount = 0L;
	private byte accessUnit[] = new byte[524288];
	private int accessUnitLength;
	private byte buffer[] = new byte[524288];
	private int bufferLength;
	private int nalType;
	private NalUnit spsUnit;
	private NalUnit ppsUnit;
	private InputStream input;
	private AvcParameterSets parser;
	private byte bitBuffer[] = null;
	private int bytePos = -1;
	private int bitPos;

	private final int readExpGolomb() {
		int index;
		int value;
		for (index = 0; readBit() == 0; index++);
		// Counts leading zero bits n, then returns 2^n - 1 plus the next n bits: bits 011 give n =
		// 1 and value 1 + 1 = 2, while a lone 1 gives 0.
		for (value = (1 << index) - 1; index-- > 0; value += readBit() << index);
		return value;
	}

	private final boolean atEnd() throws IOException {
		if (input.read(buffer, 0, 4) != 4) return true;
		if (!isStartCode(buffer, 0)) return true;
		return false;
	}

	private final void setBuffer(byte[] bytes, int position) {
		bitBuffer = bytes;
		bitPos = 0;
		// One before position, so the first readBit moves onto the byte at position; bits are read
		// most significant first.
		bytePos = position - 1;
	}

	public AvcVideoReader() {
		bitPos = 0;
	}

	public static boolean isStartCode(byte[] bytes, int position) {
		return bytes[position] == START_CODE[0]
		&& bytes[position + 1] == START_CODE[1]
		&& bytes[position + 2] == START_CODE[2]
		&& bytes[position + 3] == START_CODE[3];
	}

	private final void parseParameterSets() throws IOException {
		do {
			readNalUnit();
			// A later parameter set of the same type replaces an earlier one.
			if (nalType == 7) spsUnit = new NalUnit(buffer, 0, bufferLength);
			else if (nalType == 8) ppsUnit = new NalUnit(buffer, 0, bufferLength);
			else {
				parser = new AvcParameterSets(spsUnit, ppsUnit);
				return;
			}
		} while (true);
	}

	private final int readBit() {
		bitPos--;
		if (bitPos < 0) {
			bitPos = 7;
			bytePos++;
		}
		return bitBuffer[bytePos] >> bitPos & 1;
	}

	private final void readNalUnit() throws IOException {
		// Bytes 0 to 3 already hold the start code that atEnd read in and nothing overwrites, so
		// each unit is built behind it.
		int bytesRead = 4;
		do {
			if (input.read(buffer, bytesRead, 1) != 1) {
				// the last NAL unit ends with the stream
				bufferLength = bytesRead > 4 ? bytesRead : 0;
				// A tail holding only the start code yields length 0, which readSample treats as
				// the end of the stream.
				nalType = bytesRead > 4 ? buffer[4] & 31 : 0;
				return;
			}
			bytesRead++;
			if (isStartCode(buffer, bytesRead - 4)) {
				bufferLength = bytesRead - 4;
				// The low five bits of the header byte after the start code give the unit type.
				nalType = buffer[4] & 31;
				return;
			}
			// a three-byte start code; the unit is handed on behind the four-byte one
			if (buffer[bytesRead - 3] == 0 && buffer[bytesRead - 2] == 0 && buffer[bytesRead - 1] == 1) {
				bufferLength = bytesRead - 3;
				nalType = buffer[4] & 31;
				return;
			}
		} while (bytesRead != 524288);
		throw new IOException("Maximum Access Unit Size 524288 exceeded...");
	}

	public final SampleData readSample() throws IOException {
		if (bufferLength == 0) return null;

		accessUnitLength = 0;
		// Offset 5 skips the start code and header byte; the first value read is discarded and the
		// second is the slice type.
		setBuffer(buffer, 5);
		readExpGolomb();

		int sliceType = readExpGolomb();
		do {
			if (bufferLength <= 0) break;
			System.arraycopy(buffer, 0, accessUnit, accessUnitLength, bufferLength);
			accessUnitLength += bufferLength;
			readNalUnit();
			setBuffer(buffer, 5);
			// A unit whose first value is 0 begins a new picture, so it ends this sample and stays
			// in buffer.
			if (readExpGolomb() == 0) break;
		} while (true);

		byte[] au = new byte[accessUnitLength];
		System.arraycopy(accessUnit, 0, au, 0, accessUnitLength);

		// Frame 30 at 29.97 fps gives 30 / 29.97 * 1000, about 1001 ms; the end time equals the
		// start.
		long startTime = (long) (frameCount / frameRate * 1000D);
		long endTime = (long) (frameCount / frameRate * 1000D);
		boolean flag = sliceType == 2 || sliceType == 7 || sliceType == 4 || sliceType == 9;
		frameCount++;

		return new SampleData(au, accessUnitLength, startTime, endTime, flag);
	}

	public final int getBufferSize() {
		return 524288;
	}

	public final DecoderSpecificInfo getTrackInfo() {
		return parser;
	}

	public final int getObjectType() {
		return 127;
	}

	public final int getStreamType() {
		return 4;
	}

	public final void setInput(int trackId, InputStream in) throws IOException {
		super.setInput(trackId, in);
		input = getStream();
		if (atEnd()) throw new IOException("No AVC start code found");
		parseParameterSets();
	}

	static {
		byte code[] = new byte[4];
		code[3] = 1;
		START_CODE = code;
	}
}
