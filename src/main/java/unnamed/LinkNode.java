package unnamed;

public final class LinkNode extends AbstractNode {
    private LinkTarget target;

    public LinkNode(Drawable owner, int defId, int inId, int outId, String name) {
        super(owner, defId, inId, outId, name);
    }

    /**
     * The value must be a Block, and the loaded drawable must implement LinkTarget or the cast
     * throws ClassCastException.
     */
    public final void read(Value value) {

        this.target = (LinkTarget) loadFrom((Block) value);
    }

    public final Drawable getChild() {
        return (Drawable) target;
    }

    public final void accept(Attribute attribute) {
    }

    public final void setChild(Drawable drawable) {
        this.target = (LinkTarget) drawable;
    }
}
