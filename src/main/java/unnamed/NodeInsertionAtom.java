package unnamed;

public class NodeInsertionAtom extends ScheduledCommand {
    private int channels;
    private int sampleRate;
    private int sampleSize;
    private AbstractNode codec;


    
    public final void writeTo(AtomVisitor visitor) {
      visitor.visitAudio(channels, sampleRate, sampleSize, codec, time);
    }

    public final void load(SyntaxElement e, long time) {
        super.load(e, time);
        NodeInsertion r = (NodeInsertion)e;
        channels = r.getNodeId();
        sampleRate = r.getMode();
        sampleSize = r.getPosition();
        codec = NodeFactory.create(r.getNode());
    }
}
