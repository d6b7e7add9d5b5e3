/*
 * Container box of type schi that keeps at most one IsmaKmsAtom and one IsmaSampleFormatAtom. The
 * encryption getters read the sample format child and return 0 or false when it is absent.
 */
package unnamed;

public class SchemeInfoBox extends ContainerBox
{
    /**
     * Stored as a child, but no getter here reads it.
     */
    private IsmaKmsAtom trackEncryption;
    private IsmaSampleFormatAtom ismaSampleFormat;

    public SchemeInfoBox()
            throws BoxException
    {
        this.init(null, "schi", null);
    }

    public final int getKeyIndicatorLength()
    {
        if (this.ismaSampleFormat != null) {
            return this.ismaSampleFormat.getKeyIndicatorSize();
        }
        return 0;
    }

    public final int getIvSize()
    {
        if (this.ismaSampleFormat != null) {
            return this.ismaSampleFormat.getIvSize();
        }
        return 0;
    }

    public final boolean isSelectiveEncryption()
    {
        if (this.ismaSampleFormat != null) {
            return this.ismaSampleFormat.isSelectiveEncryption();
        }
        return false;
    }

    public final void acceptChild(Box child)
            throws BoxException
    {
        // A repeated child of either kept type throws BoxException, while children of any other
        // type are ignored.
        if ((child instanceof IsmaKmsAtom))
        {
            if (this.trackEncryption != null) {
                throw new BoxException();
            }
            this.trackEncryption = ((IsmaKmsAtom)child);
        } else if ((child instanceof IsmaSampleFormatAtom))
        {
            if (this.ismaSampleFormat != null) {
                throw new BoxException();
            }
            this.ismaSampleFormat = ((IsmaSampleFormatAtom)child);
        }
    }
}
