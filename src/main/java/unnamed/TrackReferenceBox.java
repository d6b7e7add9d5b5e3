package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * The Class TrackReferenceBox.
 */
public class TrackReferenceBox extends ContainerBox
{

	/**
	 * Instantiates a new track reference box.
	 *
	 * @throws BoxException the box exception
	 */
	public TrackReferenceBox() throws BoxException
	{
		// Registers this box as type tref.
		init(null, "tref", null);
	}

	/**
	 * Gets the entry count.
	 *
	 * @return the entry count
	 */
	public final int getEntryCount()
	{
		return getBoxCount();
	}

	/**
	 * Gets the reference.
	 *
	 * @param index the index
	 * @return the reference
	 */
	public final TrackReferenceTypeBox getReference(int index)
	{
		// Every child must be a TrackReferenceTypeBox, or the cast throws ClassCastException.
		return (TrackReferenceTypeBox) getBox(index);
	}

	/**
	 * Accept child.
	 *
	 * @param box the box
	 * @throws BoxException the box exception
	 */
	public final void acceptChild(Box box) throws BoxException
	{
	}

	/**
	 * Gets the payload size.
	 *
	 * @return the payload size
	 */
	public final long getPayloadSize()
	{
		return super.getPayloadSize();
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
		// The child boxes must fill exactly the payload; any mismatch throws IOException.
		if (remaining != super.parse(in, offset, remaining)) {
			throw new IOException();
		}
		return remaining;
	}

	/**
	 * To string.
	 *
	 * @return the string
	 */
	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("TrackReference ");
		sb.append("entryCount(): ");
		sb.append(getBoxCount());
		sb.append(super.toString());
		return sb.toString();
	}

	public final int getCount()
	{
		return getEntryCount();
	}

	public final TrackReferenceTypeBox getEntry(int index)
	{
		return getReference(index);
	}

	public final TrackReferenceTypeBox getTrackIdList(int index)
	{
		return getReference(index);
	}
}
