package unnamed;

/**
 * Holder of the node of a command coded in the context NodeFactory.create maps to it; it
 * holds it as SequenceItem does.
 */
public class BasicNode extends SequenceItem
{
    public BasicNode(SceneNode owner, int defId, int inId, int outId, String name)
    {
        super(owner, defId, inId, outId, name);
    }
}
