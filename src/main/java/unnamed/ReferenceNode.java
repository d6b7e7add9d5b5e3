package unnamed;

public final class ReferenceNode extends AbstractNode {
    private I4u node;

    public ReferenceNode(Drawable owner, int regId, int parentIndex, int depth, String idName) {
        super(owner, regId, parentIndex, depth, idName);
    }

    /**
     * A null value keeps the current node. Otherwise the loaded drawable must be an I4u or the
     * cast throws.
     */
    public final void read(Value value) {
        if (value != null) {
            this.node = (I4u) loadFrom((Block) value);
        }
    }

    public final Drawable getChild() {
        return this.node;
    }

    public final void accept(Attribute attribute) {
    }

    public final void setChild(Drawable drawable) {
        this.node = (I4u) drawable;
    }
}
