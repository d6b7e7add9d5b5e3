package unnamed;

/**
 * An access unit read from a sample source (H264SampleReader): its bytes, times and sync flag.
 */
public interface AccessUnit {
}
