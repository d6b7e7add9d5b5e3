package unnamed;

/** Per-track extension made by DmifService.createExtension(); no implementation is available. */
public interface ExtensionHook {
    void configure(int mode);

    void configure(int mode, byte[] header, byte[] extra);
}
