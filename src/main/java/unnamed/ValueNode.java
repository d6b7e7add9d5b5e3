package unnamed;

/**
 * The child is held with no type restriction, unlike the reference and link nodes, which cast it.
 */
public final class ValueNode extends AbstractNode {
    private Drawable child;

    public ValueNode(Drawable owner, int regId, int parentIndex, int depth, String idName) {
        super(owner, regId, parentIndex, depth, idName);
    }

    public final void read(Value value) {
        if (value != null) {

            this.child = loadFrom((Block) value);
        }
    }

    public final Drawable getChild() {
        return this.child;
    }

    public final void accept(Attribute attribute) {
    }

    public final void setChild(Drawable child) {
        this.child = child;
    }
}
