/*
 * Container for an hinf box that collects its maxr children in order, both in its own list and
 * through addBox.
 */
package unnamed;

import java.util.Vector;

public class HintStatsAtom extends ContainerBox {
    private Vector stats;

    public HintStatsAtom() throws BoxException {
        this.stats = new Vector();
        init(null, "hinf", null);
    }

    public final void addStat(MaxRateAtom stat) throws BoxException {
        this.stats.addElement(stat);
        addBox(stat);
        // Re-initialises the child with this box as its parent, keeping the child's own type and
        // uuid.
        stat.init(this, stat.getType(), stat.getUuid());
    }

    public final void acceptChild(Box child) throws BoxException {
        if (child instanceof MaxRateAtom) {
            this.addStat((MaxRateAtom)child);
        }
    }

    public final String toString() {
        return  new StringBuffer().append("HintStats : ").append(super.toString()).toString();
    }
    
}
