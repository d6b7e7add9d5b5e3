package unnamed;

/**
 * An element that Sorter can order.
 */
public interface SortableItem {
    public boolean lessThan(SortableItem other);
}
