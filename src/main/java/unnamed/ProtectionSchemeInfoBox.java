/*
 * Container box of type sinf that keeps at most one FormatAtom, one SchemeTypeAtom and one
 * SchemeInfoBox child. The encryption queries are passed on to the SchemeInfoBox child, and
 * without one they return 0 or false.
 */
package unnamed;

public class ProtectionSchemeInfoBox extends ContainerBox
{
    /**
     * Stored as a child, but the getters here read only schemeInfo.
     */
    private FormatAtom originalFormat;
    private SchemeTypeAtom schemeType;
    private SchemeInfoBox schemeInfo;

    public ProtectionSchemeInfoBox()
            throws BoxException
    {
        this.init(null, "sinf", null);
    }

    public final int getKeyIndicatorLength()
    {
        if (this.schemeInfo != null) {
            return this.schemeInfo.getKeyIndicatorLength();
        }
        return 0;
    }

    public final int getIvSize()
    {
        if (this.schemeInfo != null) {
            return this.schemeInfo.getIvSize();
        }
        return 0;
    }

    public final boolean isSelectiveEncryption()
    {
        if (this.schemeInfo != null) {
            return this.schemeInfo.isSelectiveEncryption();
        }

        return false;
    }

    public final void acceptChild(Box child)
            throws BoxException
    {
        // A second child of a kept type throws BoxException, while children of any other type are
        // accepted and ignored.
        if ((child instanceof FormatAtom))
        {
            if (this.originalFormat != null) {
                throw new BoxException();
            }
            this.originalFormat = ((FormatAtom)child);
        } else if ((child instanceof SchemeTypeAtom))
        {
            if (this.schemeType != null) {
                throw new BoxException();
            }
            this.schemeType = ((SchemeTypeAtom)child);
        } else if ((child instanceof SchemeInfoBox))
        {
            if (this.schemeInfo != null) {
                throw new BoxException();
            }
            this.schemeInfo = ((SchemeInfoBox)child);
        }
    }
}
