package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * The Class AvcConfigBox.
 */
public class AvcConfigBox extends AbstractBox
{
	
	/** The profile indication, profile compatibility, level indication and nal length size minus one. */
	private int		profileIndication, profileCompatibility, levelIndication, nalLengthSizeMinusOne,
					
	/** The num sequence parameter sets. */
	numSequenceParameterSets,
	
	/** The sequence parameter set lengths. */
	sequenceParameterSetLengths[],
	
	/** The num picture parameter sets. */
	numPictureParameterSets,
	
	/** The picture parameter set lengths. */
	pictureParameterSetLengths[];
	
	/** The sequence parameter sets. */
	private byte	sequenceParameterSets[][],
	
	/** The picture parameter sets. */
	pictureParameterSets[][];

	/**
	 * Instantiates a new avc config box.
	 *
	 * @throws BoxException the box exception
	 */
	public AvcConfigBox() throws BoxException
	{
		// Registers this box as type avcC.
		init(null, "avcC", null);
	}

	/**
	 * Gets the nal length size.
	 *
	 * @return the nal length size
	 */
	public final int getNalLengthSize()
	{
		// Stored minus one in two bits, so the result is always 1..4.
		return this.nalLengthSizeMinusOne + 1;
	}

	/**
	 * Gets the pps.
	 *
	 * @param index the index
	 * @return the pps
	 */
	public final byte[] getPps(int index)
	{
		// Out-of-range indexes return null or 0 instead of throwing. This also covers the arrays
		// that stay null when the count is zero.
		if (index < 0 || index >= this.numPictureParameterSets) {
			return null;
		}
		return this.pictureParameterSets[index];
	}

	/**
	 * Gets the pps length.
	 *
	 * @param index the index
	 * @return the pps length
	 */
	public final int getPpsLength(int index)
	{
		if (index < 0 || index >= this.numPictureParameterSets) {
			return 0;
		}
		return this.pictureParameterSetLengths[index];
	}

	/**
	 * Gets the sps.
	 *
	 * @param index the index
	 * @return the sps
	 */
	public final byte[] getSps(int index)
	{
		if (index < 0 || index >= this.numSequenceParameterSets) {
			return null;
		}
		return this.sequenceParameterSets[index];
	}

	/**
	 * Gets the sps length.
	 *
	 * @param index the index
	 * @return the sps length
	 */
	public final int getSpsLength(int index)
	{
		if (index < 0 || index >= this.numSequenceParameterSets) {
			return 0;
		}
		return this.sequenceParameterSetLengths[index];
	}

	/**
	 * Describe.
	 *
	 * @return the string
	 */
	public final String describe()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(" (numSeqParSets='");
		sb.append(this.numSequenceParameterSets);
		sb.append("', numPicParSets=");
		sb.append(this.numPictureParameterSets);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Gets the payload size.
	 *
	 * @return the payload size
	 */
	public final long getPayloadSize()
	{
		long size = super.getPayloadSize();
		size += getConfigSize();
		return size;
	}

	/**
	 * Gets the config size.
	 *
	 * @return the config size
	 */
	public final long getConfigSize()
	{
		// Seven fixed bytes: one skipped, profile, compatibility, level, length size, SPS count
		// and PPS count. Each set adds a 2-byte length plus its data. For example, one 20-byte SPS
		// and one 4-byte PPS give 7 + 22 + 6 = 35.
		int size = 7;
		for (int ii = 0; ii < this.numSequenceParameterSets; ii++) {
			size += this.sequenceParameterSetLengths[ii] + 2;
		}
		for (int ii = 0; ii < this.numPictureParameterSets; ii++) {
			size += this.pictureParameterSetLengths[ii] + 2;
		}
		return (long) size;
	}

	/**
	 * Parses the.
	 *
	 * @param in the in
	 * @param offset the offset
	 * @param remaining the remaining
	 * @return the long
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws BoxException the box exception
	 */
	public final long parse(DataInput in, long offset, long remaining) throws IOException, BoxException
	{
		// remaining is narrowed to int here.
		int bytesRead = parseConfig(in, (int) remaining);
		if (remaining < ((long) bytesRead)) {
			throw new IOException();
		}
		return (long) bytesRead;
	}

	/**
	 * Parses the config.
	 *
	 * @param in the in
	 * @param remaining the remaining
	 * @return the int
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws BoxException the box exception
	 */
	public final int parseConfig(DataInput in, int remaining) throws IOException, BoxException
	{
		// The leading byte is skipped, not stored.
		in.skipBytes(1);
		this.profileIndication = in.readUnsignedByte();
		this.profileCompatibility = in.readUnsignedByte();
		this.levelIndication = in.readUnsignedByte();
		this.nalLengthSizeMinusOne = in.readUnsignedByte();
		// Only the low two bits hold the length size.
		this.nalLengthSizeMinusOne &= 3;
		// Only the low five bits hold the SPS count, so there are at most 31 sets.
		this.numSequenceParameterSets = in.readUnsignedByte() & 31;
		for (int i = 0; i < this.numSequenceParameterSets; i++) {
			// Arrays are allocated only when the count is above zero, and the getters guard on the
			// count.
			if (i == 0) {
				this.sequenceParameterSets = new byte[this.numSequenceParameterSets][];
				this.sequenceParameterSetLengths = new int[this.numSequenceParameterSets];
			}
			this.sequenceParameterSetLengths[i] = in.readUnsignedShort();
			this.sequenceParameterSets[i] = new byte[this.sequenceParameterSetLengths[i]];
			in.readFully(this.sequenceParameterSets[i], 0, this.sequenceParameterSetLengths[i]);
		}
		// The PPS count uses the full byte, so there are up to 255 sets.
		this.numPictureParameterSets = in.readUnsignedByte();
		for (int i2 = 0; i2 < this.numPictureParameterSets; i2++) {
			if (i2 == 0) {
				this.pictureParameterSets = new byte[this.numPictureParameterSets][];
				this.pictureParameterSetLengths = new int[this.numPictureParameterSets];
			}
			this.pictureParameterSetLengths[i2] = in.readUnsignedShort();
			this.pictureParameterSets[i2] = new byte[this.pictureParameterSetLengths[i2]];
			in.readFully(this.pictureParameterSets[i2], 0, this.pictureParameterSetLengths[i2]);
		}
		return (int) getConfigSize();
	}

	/**
	 * To string.
	 *
	 * @return the string
	 */
	public final String toString()
	{
		return super.toString() + describe();
	}
}
