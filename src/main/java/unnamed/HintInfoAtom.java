package unnamed;

public class HintInfoAtom extends ContainerBox {
    private SdpBox infoAtom;
    private SdpAtom sdpAtom;

    public HintInfoAtom() throws BoxException {
        init(null, "hnti", null);
    }

    public final void acceptChild(Box child) throws BoxException {
        if (child instanceof SdpBox) {
            if (this.infoAtom != null) {
                throw  new BoxException();
            }
            this.infoAtom = (SdpBox)child;
        } else if (child instanceof SdpAtom) {
            if (this.sdpAtom != null) {
                throw  new BoxException();
            }
            this.sdpAtom = (SdpAtom)child;
        }
    }

    public final String toString() {
        return  new StringBuffer().append("HintInformation : ").append(super.toString()).toString();
    }
    
}
