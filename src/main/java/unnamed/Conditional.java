/*
 * Scene node that raises isActive when activate receives true or reverseActivate receives false;
 * buffer holds the command text and is not read here.
 */
package unnamed;

/**
 * Conditional: holds a buffer of scene commands; activate (or reverseActivate with FALSE)
 * reports it through isActive.
 */
public final class Conditional extends SimpleNode implements EventHandler, SceneObject {
    public final BooleanAttribute activate = new BooleanAttribute(this, -1, 0, -1, null);
    public final BooleanAttribute reverseActivate = new BooleanAttribute(this, -1, 1, -1, null);
    public final TextAttribute buffer = new TextAttribute(this, 0, 2, 0, null);
    public final BooleanAttribute isActive = new BooleanAttribute(this, -1, -1, 1, null);

    public final boolean handleEvent(int code, Element element) {
        if ((element == this.activate && this.activate.getValue())
                || (element == this.reverseActivate && !this.reverseActivate.getValue())) {
            // isActive is true only for the notifyChanged call and is reset at once, so each
            // trigger reports true while the stored value stays false.
            this.isActive.setValue(true);
            this.isActive.notifyChanged();
            this.isActive.setValue(false);
        }
        return true;
    }
}
