package unnamed;

import java.util.Vector;

/**
 * Track box. It accepts at most one header, media, edit and reference box, and keeps any number of
 * user data boxes.
 */
public class I4gp extends ContainerBox {
    private I4h2 trackHeader;

    private int movieTimeScale;

    private Vector extras = new Vector();

    public I4gq media;

    public I4gy edit;

    public I4hv trackReference;

    private Vector userDataBoxes = new Vector();

    public I4gp() throws BoxException {

        // The parent is null here, so the time-scale lookup in init is skipped until parseChild
        // calls init again.
        init(null, "trak", null);
    }

    public final I4gy getEdit() {

        return edit;
    }

    public final I4gq getMedia() {

        return media;
    }

    public final I4h2 getTrackHeader() {

        return trackHeader;
    }

    public final I4hv getTrackReference() {

        return trackReference;
    }

    public final void acceptChild(Box b) throws BoxException {

        // A duplicate header, media, edit or reference box is rejected with BoxException.
        if (b instanceof I4h2) {
            if (trackHeader != null)
                throw new BoxException();
            trackHeader = (I4h2) b;

        } else if (b instanceof I4gq) {
            if (media != null)
                throw new BoxException();
            media = (I4gq) b;
        } else if (b instanceof I4gy) {
            if (edit != null)
                throw new BoxException();
            edit = (I4gy) b;
        } else if (b instanceof I4hv) {
            if (trackReference != null)
                throw new BoxException();
            trackReference = (I4hv) b;
        } else if (b instanceof I4o3) {
            userDataBoxes.addElement(b);
        }
    }

    public final void init(Box parent_, String type_, byte[] uuid_) throws BoxException {
        super.init(parent_, type_, uuid_);

        /* Take the time scale from the header of the enclosing movie box. */
        if (parent_ != null) {
            // The parent must be an I4gn that has already accepted its header, so the movie header
            // has to come before any track in the input.
            movieTimeScale = ((I4gn) getParent()).getMovieHeader().getTimeScale();
        }
    }

    public final boolean isFirstSampleEntryValid() {

        // True only when the media, media information, sample table, sample descriptions and first
        // sample entry are all present and that entry reports itself encrypted.
        boolean r = true;

        if (r) {
            I4gq mb = getMedia();

            r = mb != null;
            if (r) {
                I4gx mib = mb.getMediaInformation();
                r = mib != null;
                if (r) {
                    I4gz sb = mib.getSampleTable();
                    r = sb != null;
                    if (r) {
                        I4g2 sdb = sb.getSampleDescriptions();
                        r = sdb != null;
                        if (r) {
                            SampleEntry2 se = sdb.getSampleEntry(0);
                            r = se != null;
                            if (r) {
                                r = se.isEncrypted();
                            }
                        }
                    }
                }
            }
        }
        return r;
    }
}
