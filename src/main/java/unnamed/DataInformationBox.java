/*
 * Container box of type dinf that keeps the DataReferenceBox among its children; all three getters
 * return that box, or null until one has been accepted.
 */
package unnamed;

/**
 * Data information box (dinf): holds the data reference box of a track.
 */
public class DataInformationBox extends ContainerBox {
    private DataReferenceBox dataReference;

    public DataInformationBox() throws BoxException {
        init(null, "dinf", null);
    }

    public final DataReferenceBox getDataReference() {
        return dataReference;
    }

    public final DataReferenceBox getDataReferenceBox() {
        return getDataReference();
    }

    public final DataReferenceBox getDataReferences() {
        return getDataReference();
    }

    public final void acceptChild(Box b) throws BoxException {
        if (b instanceof DataReferenceBox) {
            // A second DataReferenceBox is rejected with BoxException; children of other types are
            // not kept.
            if (dataReference != null)
                throw new BoxException();
            dataReference = (DataReferenceBox) b;
        }
    }
}
