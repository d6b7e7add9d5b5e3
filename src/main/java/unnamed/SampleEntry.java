package unnamed;

/**
 * A sample entry of a sample description box. The entries name their properties as declared
 * first; the readers use the names of the default methods.
 */
public interface SampleEntry {

    /** data reference index, counted from 0 */
    short getDataReferenceIndex();

    /** bytes of the esds child, or null */
    byte[] getConfigBytes();

    /** four-character type of the entry */
    String getBoxType();

    /** true when a protection scheme (sinf) is attached */
    boolean hasExtension();

    /** selective encryption of the protection scheme */
    boolean getFlag();

    /** IV length of the protection scheme */
    int getSecondaryDimension();

    /** key indicator length of the protection scheme */
    int getPrimaryDimension();

    default byte[] getData() {
        return getConfigBytes();
    }

    default String getFormat() {
        return getBoxType();
    }

    default String getType3() {
        return getBoxType();
    }

    default boolean isEncrypted() {
        return hasExtension();
    }

    default boolean isSelectiveEncryption() {
        return getFlag();
    }

    default int getIvLength() {
        return getSecondaryDimension();
    }

    default int getKeyIndicatorLength() {
        return getPrimaryDimension();
    }
}
