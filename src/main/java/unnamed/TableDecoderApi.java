/*
 * Marker interface with no members, implemented by the table decoder.
 */
package unnamed;

public interface TableDecoderApi {

}
