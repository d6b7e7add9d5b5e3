/*
 * Container for an hnti box that keeps at most one RTP movie hint info child and at most one SDP
 * child; a second child of either kind raises BoxException.
 */
package unnamed;

public class HintInfoAtom extends ContainerBox {
    private RtpMovieHintInfoBox infoAtom;
    private SdpAtom sdpAtom;

    public HintInfoAtom() throws BoxException {
        init(null, "hnti", null);
    }

    public final void acceptChild(Box child) throws BoxException {
        // Children of any other type fall through both checks and are not stored here.
        if (child instanceof RtpMovieHintInfoBox) {
            if (this.infoAtom != null) {
                throw  new BoxException();
            }
            this.infoAtom = (RtpMovieHintInfoBox)child;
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
