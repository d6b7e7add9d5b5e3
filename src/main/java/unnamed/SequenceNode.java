/*
 * Keeps an ordered Vector of SequenceItem children for a Parent node. read replaces the whole list
 * from a MultipleValue of Blocks, wrapping each in a new SequenceItem owned by this node.
 * insertItem adds one item by mode and then calls notifyChanged, while removeItem removes without
 * notifying.
 */
package unnamed;

import java.util.Vector;

public final class SequenceNode extends Parent {
    private final Vector items = new Vector();

    public SequenceNode(SceneNode owner, int defId, int inId, int outId, String name) {
        super(owner, defId, inId, outId, name);
    }

    /**
     * Builds an item owned by this node but does not add it to items.
     */
    public final Element createEntry(Value value) {
        Block block = (Block) value;
        SequenceItem item = new SequenceItem(this);
        item.read(block);
        return item;
    }

    public final void removeItem(AbstractNode node) {
        this.items.removeElement(node);
    }

    public final void read(Value value) {
        Block block;
        MultipleValue list = (MultipleValue) value;
        // Cleared first, so a null list leaves the sequence empty rather than keeping the old
        // items.
        this.items.removeAllElements();
        if (list != null) {
            int count = list.getCount();
            for (int i = 0; i < count; i++) {
                block = (Block) list.getElement(i);
                SequenceItem item = new SequenceItem(this);
                item.read(block);
                this.items.addElement(item);
            }
        }
    }

    public final Vector getEntries() {
        return this.items;
    }

    public final void accept(Attribute attribute) {
    }

    /**
     * Mode 0 inserts at position, 2 at the front and 3 at the end; any other mode returns without
     * notifying.
     */
    public final void insertItem(int mode, int position, SequenceItem pin) {
        switch (mode) {
            case 0:
                this.items.insertElementAt(pin, position);
                break;
            case 2:
                this.items.insertElementAt(pin, 0);
                break;
            case 3:
                this.items.addElement(pin);
                break;
            default:
                return;
        }
        notifyChanged();
    }
}
