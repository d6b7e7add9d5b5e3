/*
 * Builds a data entry box whose four-character type is set to alis.
 */
package unnamed;

public class AliasAtom extends DataEntryBox {
    public AliasAtom() throws BoxException {
      init(null, "alis", null);
    }
}
