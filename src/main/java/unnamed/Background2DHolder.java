package unnamed;

public final class Background2DHolder extends AbstractNode {
    private Background2D node;

    public Background2DHolder(SceneNode owner, int defId, int inId, int outId, String name) {
        super(owner, defId, inId, outId, name);
    }

    /**
     * A null value keeps the current node. Otherwise the loaded node must be a Background2D or the
     * cast throws.
     */
    public final void read(Value value) {
        if (value != null) {
            this.node = (Background2D) loadFrom((Block) value);
        }
    }

    public final SceneNode getChild() {
        return this.node;
    }

    public final void accept(Attribute attribute) {
    }

    public final void setChild(SceneNode node) {
        this.node = (Background2D) node;
    }
}
