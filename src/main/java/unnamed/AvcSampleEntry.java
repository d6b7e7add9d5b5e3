package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * The Class AvcSampleEntry.
 */
public class AvcSampleEntry extends ContainerBox implements SampleEntry
{
	
	/** The Constant RESERVED_INTS. */
	private static final int[]	RESERVED_INTS	= new int[3];
	
	/** The Constant RESERVED_BYTES. */
	private static final byte[]	RESERVED_BYTES	= new byte[32];
	
	/** The data reference index. */
	private short				dataReferenceIndex;
	
	/** The width. */
	private int					width;
	
	/** The height. */
	private int					height;
	
	/** The avc config. */
	private AvcConfigBox		avcConfig;
	
	/** The pixel aspect box. */
	private BitrateAtom			pixelAspectBox;
	
	/** The colour box. */
	private ProtectionSchemeInfoBox		protectionScheme;

	/**
	 * Instantiates a new avc sample entry.
	 *
	 * @throws BoxException the box exception
	 */
	public AvcSampleEntry() throws BoxException
	{
		// Registers this box as type avc1.
		init(null, "avc1", null);
	}

	/**
	 * Gets the horizontal spacing.
	 *
	 * @return the horizontal spacing
	 */
	public final int getHorizontalSpacing()
	{
		// Returns 0 when the optional child box is absent.
		if (this.pixelAspectBox == null) {
			return 0;
		}
		return this.pixelAspectBox.getAvgBitrate();
	}

	/**
	 * Gets the vertical spacing.
	 *
	 * @return the vertical spacing
	 */
	public final int getVerticalSpacing()
	{
		if (this.pixelAspectBox == null) {
			return 0;
		}
		return this.pixelAspectBox.getBufferSizeDB();
	}

	/**
	 * Gets the nal length size.
	 *
	 * @return the nal length size
	 */
	public final int getNalLengthSize()
	{
		// Returns 0 without a config box, which makes every AVC sample fail conversion.
		if (this.avcConfig == null) {
			return 0;
		}
		return this.avcConfig.getNalLengthSize();
	}

	/**
	 * Gets the clean aperture offset.
	 *
	 * @return the clean aperture offset
	 */
	public final int getCleanApertureOffset()
	{
		if (this.pixelAspectBox == null) {
			return 0;
		}
		return this.pixelAspectBox.getMaxBitrate();
	}

	/**
	 * Gets the pps.
	 *
	 * @param index the index
	 * @return the pps
	 */
	public final byte[] getPps(int index)
	{
		if (this.avcConfig == null) {
			return null;
		}
		return this.avcConfig.getPps(index);
	}

	/**
	 * Gets the pps length.
	 *
	 * @param index the index
	 * @return the pps length
	 */
	public final int getPpsLength(int index)
	{
		if (this.avcConfig == null) {
			return 0;
		}
		return this.avcConfig.getPpsLength(index);
	}

	/**
	 * Gets the sps.
	 *
	 * @param index the index
	 * @return the sps
	 */
	public final byte[] getSps(int index)
	{
		if (this.avcConfig == null) {
			return null;
		}
		return this.avcConfig.getSps(index);
	}

	/**
	 * Gets the sps length.
	 *
	 * @param index the index
	 * @return the sps length
	 */
	public final int getSpsLength(int index)
	{
		if (this.avcConfig == null) {
			return 0;
		}
		return this.avcConfig.getSpsLength(index);
	}

	/**
	 * Gets the decoder configuration bytes.
	 *
	 * @return the decoder configuration bytes
	 */
	public final byte[] getConfigBytes()
	{
		// This entry never supplies extra data.
		return null;
	}

	/**
	 * Gets the box type.
	 *
	 * @return the box type
	 */
	public final String getBoxType()
	{
		return getType();
	}

	/**
	 * Gets the data reference index.
	 *
	 * @return the data reference index
	 */
	public final short getDataReferenceIndex()
	{
		return this.dataReferenceIndex;
	}

	/**
	 * Gets the key indicator length of the protection scheme.
	 *
	 * @return the key indicator length, 0 without a protection scheme
	 */
	public final int getKeyIndicatorLength()
	{
		if (this.protectionScheme != null) {
			return this.protectionScheme.getKeyIndicatorLength();
		}
		return 0;
	}

	/**
	 * Gets the IV length of the protection scheme.
	 *
	 * @return the IV length, 0 without a protection scheme
	 */
	public final int getIvLength()
	{
		if (this.protectionScheme != null) {
			return this.protectionScheme.getIvSize();
		}
		return 0;
	}

	/**
	 * Checks for selective encryption.
	 *
	 * @return true, if the protection scheme encrypts selectively
	 */
	public final boolean isSelectiveEncryption()
	{
		if (this.protectionScheme != null) {
			return this.protectionScheme.isSelectiveEncryption();
		}
		return false;
	}

	/**
	 * Checks for a protection scheme.
	 *
	 * @return true, if successful
	 */
	public final boolean isEncrypted()
	{
		return this.protectionScheme != null;
	}

	/**
	 * Accept child.
	 *
	 * @param box the box
	 * @throws BoxException the box exception
	 */
	public final void acceptChild(Box box) throws BoxException
	{
		// Only three child box types are allowed; any other child makes parsing fail.
		if (box instanceof AvcConfigBox) {
			this.avcConfig = (AvcConfigBox) box;
		} else if (box instanceof BitrateAtom) {
			this.pixelAspectBox = (BitrateAtom) box;
		} else if (box instanceof ProtectionSchemeInfoBox) {
			this.protectionScheme = (ProtectionSchemeInfoBox) box;
		} else {
			throw new BoxException();
		}
	}

	/**
	 * Gets the payload size.
	 *
	 * @return the payload size
	 */
	public final long getPayloadSize()
	{
		// Adds the 78-byte fixed header that parse reads before the child boxes.
		long payloadSize = super.getPayloadSize();
		return payloadSize + 78;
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
		// Header layout is 6 skipped, 2 reference index, 16 skipped, 2 width, 2 height and 50
		// skipped bytes, which totals 78.
		if (remaining < 78) {
			StringBuilder sb = new StringBuilder();
			sb.append("Need at least 78 bytes, but have only ");
			sb.append(remaining);
			throw new BoxException(sb.toString());
		}
		long bytesRead = remaining;
		in.skipBytes(6);
		// Stored zero-based, so a file value of 1 becomes 0. A file value of 0 becomes -1 and is
		// rejected.
		this.dataReferenceIndex = (short) (in.readShort() - 1);
		if (this.dataReferenceIndex < 0) {
			throw new BoxException();
		}
		in.skipBytes(16);
		this.width = in.readShort();
		this.height = in.readShort();
		in.skipBytes(50);
		long childBytes = remaining - 78;
		// The child boxes must consume exactly the bytes left after the header.
		if (childBytes != super.parse(in, offset + 78, childBytes)) {
			throw new BoxException();
		}
		// Reports the whole remaining size as consumed.
		return bytesRead;
	}

	/**
	 * To string.
	 *
	 * @return the string
	 */
	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("AvcSampleEntry: ");
		sb.append("DataReferenceIndex: ");
		sb.append(this.dataReferenceIndex);
		sb.append(super.toString());
		return sb.toString();
	}
}
