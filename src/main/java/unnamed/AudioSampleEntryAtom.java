package unnamed;

public class AudioSampleEntryAtom extends SampleEntry {
    private int channels;
    private int sampleRate;
    private int sampleSize;
    private AbstractNode codec;


    
    public final void writeTo(SceneCommandSink visitor) {
      visitor.insertNode(channels, sampleRate, sampleSize, codec, time);
    }

    public final void load(SyntaxElement e, long time) {
        super.load(e, time);
        AudioRecord r = (AudioRecord)e;
        channels = r.getChannels();
        sampleRate = r.getSampleRate();
        sampleSize = r.getSampleSize();
        codec = NodeFactory.create(r.getCodec());
    }
}
