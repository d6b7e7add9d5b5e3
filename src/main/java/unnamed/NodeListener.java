package unnamed;

/**
 * Lifecycle and interaction callbacks. Implementers must supply every method, since none has a
 * body here.
 */
public interface NodeListener {
    void onAttach(Drawable drawable);
    void onDetach(Drawable drawable);
    void onSelect(Drawable drawable);
    void onHover(Drawable drawable);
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
    void onFocus(Drawable drawable);
    void onBlur(Drawable drawable);
}
