package unnamed;

public class MediaInformationBox extends ContainerBox {
    private Mpeg4MediaHeader audioEntry;
    private VideoMediaHeaderAtom videoEntry;
    private SoundMediaHeaderAtom hintEntry;
    private HintMediaHeader textEntry;

    private DataInformationBox sampleSizes;
    private SampleTableBox sampleTable;

    public MediaInformationBox() throws BoxException {
        this.init(null, "minf", null);
    }

    public final DataInformationBox getSampleSizeBox() {
        return sampleSizes;
    }

    public final SampleTableBox getSampleTable() {
        return sampleTable;
    }

    @Override
    public final void acceptChild(Box box) throws BoxException {
        if (box instanceof SampleTableBox) {
            if (sampleTable != null) {
                throw new BoxException();
            }
            sampleTable = (SampleTableBox) box;
        } else if (box instanceof DataInformationBox) {
            if (sampleSizes != null) {
                throw new BoxException();
            }
            sampleSizes = (DataInformationBox) box;
        } else if (box instanceof Mpeg4MediaHeader) {
            if (audioEntry != null || hintEntry != null || videoEntry != null || textEntry != null) {
                throw new BoxException();
            }
            audioEntry = (Mpeg4MediaHeader) box;
        } else if (box instanceof VideoMediaHeaderAtom) {
            if (audioEntry != null || hintEntry != null || videoEntry != null || textEntry != null) {
                throw new BoxException();
            }
            videoEntry = (VideoMediaHeaderAtom) box;
        } else if (box instanceof SoundMediaHeaderAtom) {
            if (audioEntry != null || hintEntry != null || videoEntry != null || textEntry != null) {
                throw new BoxException();
            }
            hintEntry = (SoundMediaHeaderAtom) box;
        } else if (box instanceof HintMediaHeader) {
            if (audioEntry != null || hintEntry != null || videoEntry != null || textEntry != null) {
                throw new BoxException();
            }
            textEntry = (HintMediaHeader) box;
        }
    }

    public final DataInformationBox getDataInformation() {
        return getSampleSizeBox();
    }
}
