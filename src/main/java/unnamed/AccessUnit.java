package unnamed;

/**
 * An access unit read from a sample source (Mp4Sample): its bytes, times and sync flag.
 */
public interface AccessUnit {
}
