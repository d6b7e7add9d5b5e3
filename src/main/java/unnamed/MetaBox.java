package unnamed;

import java.io.IOException;

/**
 * Reads the samples of one track and replaces the item ID references in each sample with the
 * sample boxes those IDs point to.
 */
public class MetaBox extends SampleReader {
    public MetaBox
            (
                    Mp4Reader r,
                    int trackIndex
            )
            throws IOException {
        super(r, trackIndex);

        // Tracks with any other handler type are rejected when the reader is constructed.
        int h = r.getHandlerType(trackIndex);
        /* 'odsm' handler type */
        if (h != 1868854125)
            throw new BoxException();
    }

    /**
     * @return Next non-null frame, or null at EOF.
     */
    public final H264SampleReader nextSample() throws IOException, BoxException {
        try {
            H264SampleReader s = super.nextSample();
            if (s == null) {
                return null;
            }

            ItemInfoParser iip =
                    new ItemInfoParser(s.getData(), s.getLength());
            int n = iip.getEntryCount();

            for (int e = 0; e < n; ++e) {
                remapIds(iip.getEntry(e));
            }

            // The rebuilt sample can differ in length from the original, so the new length is
            // taken from the rebuilt bytes.
            byte[] newSample = iip.getBytes();
            int newLength = newSample.length;

            return new InMemorySample(
                        newSample,
                        newLength,
                        s.getSampleLength(),
                        s.getStartTime(),
                        s.getDuration(),
                        s.isSync());

        } catch (DescriptorException e) {
            // Descriptor errors are rethrown as BoxException so that callers only deal with
            // IOException.
            throw new BoxException(e.toString());
        }
    }

    /**
     * Each item ID is mapped, per track, to a sample index, and the box read at that index takes
     * the ID's place. Entries of any other kind are left unchanged.
     */
    private final void remapIds(ChunkEntry e) throws IOException, DescriptorException {

        if (e instanceof ItemInfoEntryList) {
            ItemInfoEntryList iiel = (ItemInfoEntryList) e;
            int n = iiel.getCount();
            for (int j = 0; j < n; ++j) {
                ItemEntryHolder eh = iiel.getEntry(j);
                int m = eh.getItemCount();
                for (int k = 0; k < m; ++k) {
                    ItemIdHolder iih = (ItemIdHolder) eh.getItemIdHolder(k);
                    int itemId = iih.getItemId();
                    int i = super.getContainer().getMpodSampleId(super.getTrackIndex(), itemId);
                    eh.setItem(k, super.getContainer().readSampleBox(i));
                }
            }
        } else if (e instanceof EsdsDescriptor) {
            EsdsDescriptor edd = (EsdsDescriptor) e;
            int n = edd.getCount();
            for (int j = 0; j < n; ++j) {
                ItemIdHolder iih = (ItemIdHolder) edd.getItemIdHolder(j);
                int itemId = iih.getItemId();
                int i = super.getContainer().getMpodSampleId(super.getTrackIndex(), itemId);
                edd.setItem(j, super.getContainer().readSampleBox(i));
            }
        }
    }
}
