/*
 * Holds one child scene node loaded from a Block value; read with null keeps the current child,
 * and setChild replaces it with no type check.
 */
package unnamed;

public final class ValueNode extends AbstractNode {
    private SceneNode child;

    public ValueNode(SceneNode owner, int defId, int inId, int outId, String name) {
        super(owner, defId, inId, outId, name);
    }

    public final void read(Value value) {
        if (value != null) {

            this.child = loadFrom((Block) value);
        }
    }

    public final SceneNode getChild() {
        return this.child;
    }

    public final void accept(Attribute attribute) {
    }

    public final void setChild(SceneNode child) {
        this.child = child;
    }
}
