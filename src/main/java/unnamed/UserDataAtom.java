package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class UserDataAtom extends ContainerBox {
    private Vector copyrights;
    private Vector uuids;
    private Hashtable  otherAtoms;
    private HintInfoAtom hintInfo;
    private HintStatsAtom hintStats;
    private HintObjectDescriptor packetInfo;

    public UserDataAtom() throws BoxException {
        this.copyrights = new Vector();
        this.uuids = new Vector();
        this.otherAtoms = new Hashtable ();
        init(null, "udta", null);
    }

    public final void acceptChild(Box child) throws BoxException {
        if (child instanceof CopyrightAtom) {
            this.copyrights.addElement(child);
        } else if (child instanceof UserDataUuidAtom) {
            this.uuids.addElement(child);
        } else if (child instanceof HintInfoAtom) {
            // A second child of any single-instance kind raises BoxException instead of replacing
            // the first.
            if (hintInfo != null)
                throw new BoxException();
            hintInfo = (HintInfoAtom) child;
        } else if (child instanceof HintStatsAtom) {
            if (hintStats != null)
                throw new BoxException();
            hintStats = (HintStatsAtom) child;
        } else if (child instanceof HintObjectDescriptor)
        {
            if (packetInfo != null)
                throw new BoxException();
            packetInfo = (HintObjectDescriptor) child;
        } else {
            // Because the table is keyed by type, a later child of the same type replaces the
            // earlier one.
            this.otherAtoms.put(child.getType(), child);
        }
    }

    public final String toString() {
        return  new StringBuffer().append(" UserData : ").append(super.toString()).toString();
    }
}
