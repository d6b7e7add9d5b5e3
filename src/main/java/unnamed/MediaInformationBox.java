/*
 * Container box for the "minf" tag that sorts parsed children into typed slots: one sample table,
 * one data-information box and one media header of four possible kinds. Each child arrives through
 * acceptChild; filling a slot that is already set throws BoxException, and child types not listed
 * are ignored. Readers such as SampleReader then use the getters to reach the sample table and
 * data references.
 */
package unnamed;

public class MediaInformationBox extends ContainerBox {
    /**
     * The four media-header fields exclude one another: once any of them is set, acceptChild
     * refuses every further header, whatever its kind.
     */
    private Mpeg4MediaHeader nullMediaHeader;
    private VideoMediaHeaderAtom videoMediaHeader;
    private SoundMediaHeaderAtom soundMediaHeader;
    private HintMediaHeader hintMediaHeader;

    private DataInformationBox dataInformation;
    private SampleTableBox sampleTable;

    public MediaInformationBox() throws BoxException {
        this.init(null, "minf", null);
    }

    public final DataInformationBox getDataInformationBox() {
        return dataInformation;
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
            if (dataInformation != null) {
                throw new BoxException();
            }
            dataInformation = (DataInformationBox) box;
        } else if (box instanceof Mpeg4MediaHeader) {
            // Example: a video header followed by a sound header fails here, because
            // videoMediaHeader is already set.
            if (nullMediaHeader != null || soundMediaHeader != null || videoMediaHeader != null || hintMediaHeader != null) {
                throw new BoxException();
            }
            nullMediaHeader = (Mpeg4MediaHeader) box;
        } else if (box instanceof VideoMediaHeaderAtom) {
            if (nullMediaHeader != null || soundMediaHeader != null || videoMediaHeader != null || hintMediaHeader != null) {
                throw new BoxException();
            }
            videoMediaHeader = (VideoMediaHeaderAtom) box;
        } else if (box instanceof SoundMediaHeaderAtom) {
            if (nullMediaHeader != null || soundMediaHeader != null || videoMediaHeader != null || hintMediaHeader != null) {
                throw new BoxException();
            }
            soundMediaHeader = (SoundMediaHeaderAtom) box;
        } else if (box instanceof HintMediaHeader) {
            if (nullMediaHeader != null || soundMediaHeader != null || videoMediaHeader != null || hintMediaHeader != null) {
                throw new BoxException();
            }
            hintMediaHeader = (HintMediaHeader) box;
        }
    }

    /**
     * Returns the same field as getDataInformationBox.
     */
    public final DataInformationBox getDataInformation() {
        return getDataInformationBox();
    }
}
