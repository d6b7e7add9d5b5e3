/*
 * An ObjectDescriptorBox typed "iodh", whose text form adds the inherited payload size.
 */
package unnamed;

public class HintObjectDescriptor extends ObjectDescriptorBox {

    public HintObjectDescriptor() throws BoxException {
        init(null,"iodh",null);
    }

    public final String toString() {
        return new StringBuffer("Hinted InitialObjectDesciptor ")
        	.append(super.toString())
            .append(" length: ")
            .append(super.getPayloadSize())
            .toString();
    }

}
