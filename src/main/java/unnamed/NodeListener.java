/*
 * Declares callbacks for node attach, detach, selection, hover, focus, list add, remove and
 * reorder, resizing, start, stop, pause and resume, enabling and shape data; implementers must
 * supply every method.
 */
package unnamed;

public interface NodeListener {
    void onAttach(SceneNode node);
    void onDetach(SceneNode node);
    void onSelect(SceneNode node);
    void onHover(SceneNode node);
    void onAdd(AbstractNode node);
    void onRemove(AbstractNode node);
    void onResize(int width, int height);
    void onReorder(AbstractNode node);
    void onStart();
    void onEnabled(boolean enabled);
    void onData(Shape data);
    void onStop();
    void onPause();
    void onResume();
    void onFocus(SceneNode node);
    void onBlur(SceneNode node);
}
