/*
 * Reads samples from an object descriptor track and rewrites each one. nextSample parses a sample
 * into commands and, in ObjectDescriptorUpdate and EsDescriptorUpdate commands, replaces each
 * referenced item id with the box the container reads for it. The id is resolved through this
 * track's mpod reference. The re-encoded bytes are returned as an in-memory sample.
 */
package unnamed;

import java.io.IOException;

public class OdSampleReader extends SampleReader {
    public OdSampleReader
            (
                    Mp4Reader r,
                    int trackIndex
            )
            throws IOException {
        super(r, trackIndex);

        // Rejects any track whose handler type differs from the fixed constant.
        int h = r.getHandlerType(trackIndex);
        /* 'odsm' handler type */
        if (h != 1868854125)
            throw new BoxException();
    }

    /**
     * @return Next non-null frame, or null at EOF.
     */
    public final Mp4Sample nextSample() throws IOException, BoxException {
        try {
            Mp4Sample s = super.nextSample();
            if (s == null) {
                return null;
            }

            OdAccessUnit iip =
                    new OdAccessUnit(s.getData(), s.getLength());
            int n = iip.getCommandCount();

            for (int e = 0; e < n; ++e) {
                remapIds(iip.getCommand(e));
            }

            byte[] newSample = iip.getBytes();
            int newLength = newSample.length;

            // Only the bytes and their length change; sample length, start time, duration and sync
            // flag come from the original sample.
            return new InMemorySample(
                        newSample,
                        newLength,
                        s.getSampleLength(),
                        s.getStartTime(),
                        s.getDuration(),
                        s.isSync());

        } catch (DescriptorException e) {
            // Descriptor errors are rethrown as BoxException carrying the string form of the
            // original exception.
            throw new BoxException(e.toString());
        }
    }

    private final void remapIds(OdCommand e) throws IOException, DescriptorException {

        // Commands of any other type are left unchanged.
        if (e instanceof ObjectDescriptorUpdate) {
            ObjectDescriptorUpdate iiel = (ObjectDescriptorUpdate) e;
            int n = iiel.getCount();
            for (int j = 0; j < n; ++j) {
                ObjectDescriptor eh = iiel.getEntry(j);
                int m = eh.getItemCount();
                for (int k = 0; k < m; ++k) {
                    EsIdRefDescriptor iih = (EsIdRefDescriptor) eh.getItemIdHolder(k);
                    int itemId = iih.getItemId();
                    // The item id is mapped through this track's mpod reference to an index, and
                    // the box read at that index replaces the holder in place.
                    int i = super.getContainer().getMpodReference(super.getTrackIndex(), itemId);
                    eh.setItem(k, super.getContainer().readSampleBox(i));
                }
            }
        } else if (e instanceof EsDescriptorUpdate) {
            EsDescriptorUpdate edd = (EsDescriptorUpdate) e;
            int n = edd.getCount();
            for (int j = 0; j < n; ++j) {
                EsIdRefDescriptor iih = (EsIdRefDescriptor) edd.getItemIdHolder(j);
                int itemId = iih.getItemId();
                int i = super.getContainer().getMpodReference(super.getTrackIndex(), itemId);
                edd.setItem(j, super.getContainer().readSampleBox(i));
            }
        }
    }
}
