/*
 * Container box for the "stbl" tag that gathers the sample tables and, after parsing, expands them
 * into per-sample arrays. acceptChild keeps the first box of each known type and drops repeats and
 * unknown types. parse lets the container parse the children first, then requires five of the
 * tables and walks the sample-to-chunk runs to give every sample a description index and an
 * absolute file offset. The per-sample getters reflect parsed data only after parse has run.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class SampleTableBox extends ContainerBox {
    private SampleToChunkBox sampleToChunk;
    private TimeToSampleBox timeToSample;
    private CompositionOffsetBox compositionOffsets;
    private ChunkOffsetBox chunkOffsets32;
    private SampleSizeBox sampleSizeTable;
    private SampleDescriptionBox sampleDescriptions;
    private SyncSampleBox syncSamples;
    private DegradationPriorityBox degradationPriorities;
    private ShadowSyncAtom shadowSyncTable;

    /**
     * Before parse the per-sample arrays are 64-slot placeholders; parse replaces them with arrays
     * sized to the sample count.
     */
    private int sampleCount = 0;
    private int sampleChunkIds[] = new int[64];
    private boolean sampleIsSync[] = new boolean[64];
    private ChunkOffsetEntry sampleEncryption[] = new ChunkOffsetEntry[64];
    private long sampleOffsets[] = new long[64];
    private int totalSampleCount = 0;

    public SampleTableBox() throws BoxException {
        init(null, "stbl", null);
    }

    public final CompositionOffsetBox getCompositionOffsets() {
        return compositionOffsets;
    }

    public final DegradationPriorityBox getDegradationPriorities() {
        return degradationPriorities;
    }

    /**
     * Reads sampleIsSync, which parse sets to false for each sample; SampleReader takes sync state
     * from getSyncSamples instead.
     */
    public final boolean isSync(int index) {
        return sampleIsSync[index];
    }

    public final SampleDescriptionBox getSampleDescriptions() {
        return sampleDescriptions;
    }

    /**
     * The sample's chunk offset plus the sizes of the earlier samples in that chunk.
     */
    public final long getSampleOffset(int index) {
        return sampleOffsets[index];
    }

    /**
     * Returns the sample description index of the sample as stored by parse.
     */
    public final int getSampleChunkId(int index) {
        return sampleChunkIds[index];
    }

    public final SampleSizeBox getSampleSizes() {
        return sampleSizeTable;
    }

    public final SyncSampleBox getSyncSamples() {
        return syncSamples;
    }

    public final TimeToSampleBox getTimeToSample() {
        return timeToSample;
    }

    /**
     * A repeated child is not an error here: the first box of each type wins and later ones are
     * dropped.
     */
    public final void acceptChild(Box box) {
        if (box instanceof SampleToChunkBox) {
            if (sampleToChunk == null) {
                sampleToChunk = (SampleToChunkBox) box;
            }
        } else if (box instanceof TimeToSampleBox) {
            if (timeToSample == null) {
                timeToSample = (TimeToSampleBox) box;
            }
        } else if (box instanceof CompositionOffsetBox) {
            if (compositionOffsets == null) {
                compositionOffsets = (CompositionOffsetBox) box;
            }
        } else if (box instanceof ChunkOffsetBox) {
            if (chunkOffsets32 == null) {
                chunkOffsets32 = (ChunkOffsetBox) box;
            }
        } else if (box instanceof SampleSizeBox) {
            if (sampleSizeTable == null) {
                sampleSizeTable = (SampleSizeBox) box;
            }
        } else if (box instanceof SampleDescriptionBox) {
            if (sampleDescriptions == null) {
                sampleDescriptions = (SampleDescriptionBox) box;
            }
        } else if (box instanceof SyncSampleBox) {
            if (syncSamples == null) {
                syncSamples = (SyncSampleBox) box;
            }
        } else if (box instanceof DegradationPriorityBox) {
            if (degradationPriorities == null) {
                degradationPriorities = (DegradationPriorityBox) box;
            }
        } else if (box instanceof ShadowSyncAtom) {
            if (shadowSyncTable == null) {
                shadowSyncTable = (ShadowSyncAtom) box;
            }
        }
    }

    public final boolean hasCompositionOffsets() {
        return compositionOffsets != null;
    }

    public final boolean hasDegradationPriorities() {
        return degradationPriorities != null;
    }

    public final boolean hasSyncSamples() {
        return syncSamples != null;
    }

    public final long parse(DataInput input, long availableLength, long expectedLength) throws IOException, BoxException {
        long consumedLength = super.parse(input, availableLength, expectedLength);
        // Sample-to-chunk, time-to-sample, chunk offsets, sample sizes and sample descriptions are
        // mandatory; the other tables stay optional.
        if (this.sampleToChunk == null) {
            throw new BoxException();
        }
        if (this.timeToSample == null) {
            throw new BoxException();
        }
        if (this.chunkOffsets32 == null) {
            throw new BoxException();
        }
        if (this.sampleSizeTable == null) {
            throw new BoxException();
        }
        if (this.sampleDescriptions == null) {
            throw new BoxException();
        }

        // The sample size table supplies the sample count; a negative count throws.
        this.sampleCount = sampleSizeTable.getSampleCount();
        if (this.sampleCount < 0) {
            throw new BoxException();
        }

        this.sampleChunkIds = new int[sampleCount];
        this.sampleIsSync = new boolean[sampleCount];
        this.sampleEncryption = new ChunkOffsetEntry[sampleCount];
        this.sampleOffsets = new long[sampleCount];

        // Expand the chunk tables into per-sample entries
        int entrySize = 0;
        int chunkCount = this.chunkOffsets32.getEntryCount();
        // Each sample-to-chunk entry covers the chunks from its first chunk up to one before the
        // next entry's first chunk, or up to the last chunk for the final entry; chunk numbers
        // index the chunk offset table directly and are checked against its entry count.
        for (int index = 0; index < sampleToChunk.getEntryCount(); index++) {
            int sampleDescriptionId = sampleToChunk.getSampleDescriptionIndex(index);
            int samplesPerChunk = sampleToChunk.getSamplesPerChunk(index);
            int chunkId = sampleToChunk.getFirstChunk(index);
            // Example: entries with first chunks 0 and 3 over 5 chunks make entry 0 cover chunks 0
            // to 2 and entry 1 cover chunks 3 to 4.
            int nextChunk = index + 1 == sampleToChunk.getEntryCount() ? this.chunkOffsets32.getEntryCount() - 1 : sampleToChunk.getFirstChunk(index + 1) - 1;
            for (int j = chunkId; j <= nextChunk; j++) {
                if (j < 0 || j >= chunkCount) {
                    throw new BoxException();
                }
                long offset = 0;
                long sampleOffset = this.chunkOffsets32.getOffset(j);
                // Samples in a chunk are contiguous: chunk offset 1000 with sample sizes 200 and
                // 300 gives offsets 1000, 1200 and 1500 for its first three samples.
                for (int index2 = 0; index2 < samplesPerChunk; index2++) {
                    // More samples than the size table declares throws BoxException; fewer leaves
                    // the trailing entries at 0, null and false.
                    if (entrySize >= this.sampleCount) {
                        throw new BoxException();
                    }
                    this.sampleChunkIds[entrySize] = sampleDescriptionId;
                    this.sampleIsSync[entrySize] = false;
                    this.sampleEncryption[entrySize] = null;
                    this.sampleOffsets[entrySize] = sampleOffset + offset;
                    offset += sampleSizeTable.getSampleSize(entrySize);
                    entrySize++;
                }
            }
        }
        // Only the container's consumed length is returned; the expansion reads nothing from
        // input.
        return consumedLength;
    }
}
