package unnamed;

/**
 * An element which holds other elements and can return them as an array.
 */
public interface EntryArrayHolder extends NodeHolder
{
    /**
     * Retrieves the held elements as an array.
     *
     * @return An array of the held elements
     */
    public abstract IntValued[] getEntryArray();
}
