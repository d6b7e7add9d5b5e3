package unnamed;

public final class LinkNode extends AbstractNode {
    private LinkTarget target;

    public LinkNode(SceneNode owner, int defId, int inId, int outId, String name) {
        super(owner, defId, inId, outId, name);
    }

    /**
     * The value must be a Block, and the loaded node must implement LinkTarget or the cast
     * throws ClassCastException.
     */
    public final void read(Value value) {

        this.target = (LinkTarget) loadFrom((Block) value);
    }

    public final SceneNode getChild() {
        return (SceneNode) target;
    }

    public final void accept(Attribute attribute) {
    }

    public final void setChild(SceneNode node) {
        this.target = (LinkTarget) node;
    }
}
