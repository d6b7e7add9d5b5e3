package unnamed;

/**
 * A sample entry of a sample description box.
 */
public interface SampleEntry {

    /** data reference index, counted from 0 */
    short getDataReferenceIndex();

    /** bytes of the esds child, or null */
    byte[] getConfigBytes();

    /** four-character type of the entry */
    String getBoxType();

    /** true when a protection scheme (sinf) is attached */
    boolean isEncrypted();

    /** selective encryption of the protection scheme */
    boolean isSelectiveEncryption();

    /** IV length of the protection scheme */
    int getIvLength();

    /** key indicator length of the protection scheme */
    int getKeyIndicatorLength();
}
