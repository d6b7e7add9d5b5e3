/*
 * Container box for the "edts" tag that keeps at most one edit list child, throws BoxException on
 * a second one, and ignores every other child type.
 */
package unnamed;

public class EditBox extends ContainerBox {
    private EditListBox editList;

    public EditBox() throws BoxException {
        this.init(null, "edts", null);
    }

    public final EditListBox getEditList() {
        return editList;
    }

    @Override
    public final void acceptChild(Box box) throws BoxException {
        if (box instanceof EditListBox) {
            if (editList != null) {
                throw new BoxException();
            }
            editList = (EditListBox) box;
        }
    }
}
