package unnamed;

/**
 * GlobalConfig under the names the Swing player uses.
 */
public class LibInit {
    public static GlobalConfig getDefault() {
        return GlobalConfig.getDefault();
    }

    public static void register(GlobalConfig config) {
        GlobalConfig.apply(config);
    }
}
