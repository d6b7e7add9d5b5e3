/*
 * Track container that keeps typed references to its header, media, edit and track reference
 * children and collects its user data boxes. It copies the movie time scale when it is attached to
 * a parent. isFirstSampleEntryValid walks media, media information, sample table and sample
 * descriptions down to the first entry.
 */
package unnamed;

import java.util.Vector;

public class TrackBox extends ContainerBox {
    private TrackHeaderBox trackHeader;

    /**
     * Stays 0 for a track whose init never received a parent, such as one that was only
     * constructed.
     */
    private int movieTimeScale;

    private Vector extras = new Vector();

    public MediaBox media;

    public EditBox edit;

    public TrackReferenceBox trackReference;

    private Vector userDataBoxes = new Vector();

    /**
     * This init call has no parent, so the time scale is left alone; parseChild calls init again
     * with the MovieBox.
     */
    public TrackBox() throws BoxException {

        init(null, "trak", null);
    }

    public final EditBox getEdit() {

        return edit;
    }

    public final MediaBox getMedia() {

        return media;
    }

    public final TrackHeaderBox getTrackHeader() {

        return trackHeader;
    }

    public final TrackReferenceBox getTrackReference() {

        return trackReference;
    }

    /**
     * Header, media, edit and track reference may appear once each, and a second one throws; user
     * data boxes may repeat.
     */
    public final void acceptChild(Box b) throws BoxException {

        if (b instanceof TrackHeaderBox) {
            if (trackHeader != null)
                throw new BoxException();
            trackHeader = (TrackHeaderBox) b;

        } else if (b instanceof MediaBox) {
            if (media != null)
                throw new BoxException();
            media = (MediaBox) b;
        } else if (b instanceof EditBox) {
            if (edit != null)
                throw new BoxException();
            edit = (EditBox) b;
        } else if (b instanceof TrackReferenceBox) {
            if (trackReference != null)
                throw new BoxException();
            trackReference = (TrackReferenceBox) b;
        } else if (b instanceof UserDataAtom) {
            userDataBoxes.addElement(b);
        }
    }

    public final void init(Box parent_, String type_, byte[] uuid_) throws BoxException {
        super.init(parent_, type_, uuid_);

        /* Take the time scale from the header of the enclosing movie box. */
        if (parent_ != null) {
            // The parent must be a MovieBox that has already accepted its header, so the movie header
            // has to come before any track in the input.
            movieTimeScale = ((MovieBox) getParent()).getMovieHeader().getTimeScale();
        }
    }

    /**
     * Returns false as soon as any link in the chain is missing. Otherwise it returns the first
     * sample entry's isEncrypted result, so a complete track whose first entry is not encrypted
     * also yields false.
     */
    public final boolean isFirstSampleEntryValid() {

        boolean r = true;

        if (r) {
            MediaBox mb = getMedia();

            r = mb != null;
            if (r) {
                MediaInformationBox mib = mb.getMediaInformation();
                r = mib != null;
                if (r) {
                    SampleTableBox sb = mib.getSampleTable();
                    r = sb != null;
                    if (r) {
                        SampleDescriptionBox sdb = sb.getSampleDescriptions();
                        r = sdb != null;
                        if (r) {
                            SampleEntry se = sdb.getEntry(0);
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

    public final TrackReferenceBox getTrackReferences() {
        return getTrackReference();
    }

    public final int getMovieTimeScale() {
        return movieTimeScale;
    }
}
