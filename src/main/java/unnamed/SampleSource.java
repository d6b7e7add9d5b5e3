/*
 * Read-only view of a track's start time, id and configuration descriptor.
 */
package unnamed;

public interface SampleSource {
    long getStartTime();

    int getTrackId();

    SlConfigDescriptor getSampleEntry();
}
