package unnamed;

/**
 * Takes the events that reach a node's fields. The field has already been set when it is called.
 */
public interface EventHandler
{
    public boolean handleEvent(int code, Element element);
}
