package unnamed;

import java.util.Hashtable;

/**
 * A <code>Block</code> that also holds the index of one of its value slots,
 * into which child blocks are attached.
 */

public class GroupingNodeFields extends Block
{
  /** The index of the slot that attached children are stored in. */
  private int index;

  /**
   * Creates a grouping node with a given node type and default values.
   * 
   * @param nodeType
   *          the node type of the new node
   * @param defaults
   *          the default values for the node's slots
   * @param index
   *          the index of the slot that attached children are stored in
   */

  public GroupingNodeFields(int nodeType, Value[] defaults, int index)
  {
    super(nodeType, defaults);
    this.index = index;
  }

  /**
   * Creates a grouping node with a given node type, default values and
   * identifier, and registers it in the given table.
   * 
   * @param nodeType
   *          the node type of the new node
   * @param defaults
   *          the default values for the node's slots
   * @param index
   *          the index of the slot that attached children are stored in
   * @param id
   *          the identifier of the new node
   * @param context
   *          the configuration used by the new node
   * @param table
   *          the table the new node is registered in
   */

  public GroupingNodeFields(int nodeType, Value[] defaults, int index, int id,
      ChannelConfig context, Hashtable table)
  {
    super(nodeType, defaults, id, context, table);
    this.index = index;
  }

  /**
   * Adds a <code>Block</code> to this node's indexed slot and links it to this
   * node.
   * 
   * @param child
   *          a reference to the <code>Block</code> to attach to this one
   */

  public final void attach(Block child)
  {
    // An empty slot gets a new MultipleValue holding the child. A slot holding another kind of value
    // does not take the child, but the child is still linked below.
    if (values[index] == null)
    {
      values[index] = new MultipleValue(child);
    } else if (values[index] instanceof MultipleValue)
    {
      ((MultipleValue) values[index]).add(child);
    }
    // The child gets the same parent index that Block.readFrom gives values read into this slot.
    // Block.write codes the child's node type with that index.
    int offset = Layout.childIndex(getNodeType(), index);
    child.setLinks(getContext(), getObjectTable(), this, offset);
  }

  /**
   * Adds a <code>Block</code> to this node's indexed slot at a given position
   * and links it to this node.
   * 
   * @param child
   *          a reference to the <code>Block</code> to attach to this one
   * @param position
   *          the position of the child within the slot
   */

  public final void attachAt(Block child, int position)
  {
    // position applies only once the slot holds a MultipleValue. In an empty slot, the child becomes
    // the only entry.
    if (values[index] == null)
    {
      values[index] = new MultipleValue(child);
    } else if (values[index] instanceof MultipleValue)
    {
      ((MultipleValue) values[index]).addAt(child, position);
    }
    int offset = Layout.childIndex(getNodeType(), getIndex());
    child.setLinks(getContext(), getObjectTable(), this, offset);
  }

  /**
   * Returns the index of the slot that attached children are stored in.
   * 
   * @return the slot index
   */

  public final int getIndex()
  {
    return index;
  }
}
