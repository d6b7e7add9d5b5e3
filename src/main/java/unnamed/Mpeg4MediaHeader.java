/*
 * Adds no fields or parsing to FullBox; only its type "nmhd" and text form differ.
 */
package unnamed;

public class Mpeg4MediaHeader extends FullBox {

    public Mpeg4MediaHeader() throws BoxException {
        super.init(null, "nmhd", null);
    }

    public final String toString() {
        return new StringBuffer("Mpeg4MedaiHeader ")
        	.append(super.toString())
        	.toString();
    }
}
