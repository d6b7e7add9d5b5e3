/*
 * Movie container that records its header, object descriptor and user data boxes, and keys its
 * tracks by the track id from each track header. getNextTrackId lets callers walk the track ids in
 * ascending order.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MovieBox extends ContainerBox {
    private MovieHeaderBox movieHeader;

    private ObjectDescriptorBox objectDescriptor;

    private Hashtable tracks = new Hashtable();

    private Vector userDataBoxes = new Vector();

    public MovieBox() throws BoxException {
        init(null, "moov", null);
    }

    public final MovieHeaderBox getMovieHeader() {
        return movieHeader;
    }

    /**
     * Returns the smallest track id greater than trackId, or 0 when none is left; pass 0 to get
     * the first one. Example: with ids 1, 3 and 7, the value 3 gives 7 and the value 7 gives 0. A
     * nonzero id that is not a track throws.
     */
    public final int getNextTrackId(int trackId) throws BoxException {

        int nextTrackId = 0;

        if (trackId != 0 &&
                !tracks.containsKey(new Integer(trackId))) {
            throw new BoxException();
        }

        Enumeration en = tracks.keys();

        while (en.hasMoreElements()) {
            int key = ((Integer) en.nextElement()).intValue();
            if (key > trackId) {

                if (nextTrackId == 0) {
                    nextTrackId = key;
                } else {
                    if (key < nextTrackId) {
                        nextTrackId = key;
                    }
                }
            }
        }

        return nextTrackId;
    }

    public final ObjectDescriptorBox getObjectDescriptor() {
        return objectDescriptor;
    }

    public final TrackBox getTrack(int trackId) throws BoxException {
        if (!tracks.containsKey(new Integer(trackId)))
            throw new BoxException();
        return (TrackBox) tracks.get(new Integer(trackId));
    }

    public final int getTrackCount() {
        return tracks.size();
    }

    public final void acceptChild(Box b) throws BoxException {
        if (b instanceof MovieHeaderBox) {
            // Header and object descriptor may appear once each; a second one throws.
            if (movieHeader != null)
                throw new BoxException();
            movieHeader = (MovieHeaderBox) b;

        } else if (b instanceof ObjectDescriptorBox) {
            if (objectDescriptor != null)
                throw new BoxException();
            objectDescriptor = (ObjectDescriptorBox) b;
        } else if (b instanceof TrackBox) {
            TrackBox tb = (TrackBox) b;
            Integer key = new Integer(tb.getTrackHeader().getTrackId());
            // A track whose header repeats an earlier id replaces the earlier entry, so
            // getTrackCount counts distinct ids.
            tracks.put(key, tb);
        } else if (b instanceof UserDataAtom) {
            userDataBoxes.addElement(b);
        }
    }
}
