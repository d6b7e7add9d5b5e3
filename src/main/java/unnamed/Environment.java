package unnamed;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

/** Probes of the host: the VM's maker, the operating system, JavaSound, native support. */
public final class Environment {
    private static final String VENDOR = System.getProperty("java.vendor", "").toLowerCase();

    private static final String OS = System.getProperty("os.name", "").toLowerCase();

    private static Boolean sound;

    private Environment() {
    }

    /** A Microsoft VM, whose security PolicyEngine must grant file and network access. */
    public static boolean isMicrosoftVM() {
        return VENDOR.indexOf("microsoft") >= 0;
    }

    /** A Netscape VM, whose PrivilegeManager must enable privileges. */
    public static boolean isNetscapeVM() {
        return VENDOR.indexOf("netscape") >= 0;
    }

    public static boolean isWindows() {
        return OS.startsWith("windows");
    }

    public static boolean isMacOs() {
        return OS.startsWith("mac");
    }

    public static boolean isLinux() {
        return OS.startsWith("linux");
    }

    /** No native libraries exist for this player. */
    public static boolean isNativeSupported() {
        return false;
    }

    /** JavaSound is present and offers a 16-bit PCM output line. */
    public static synchronized boolean isJavaSoundAvailable() {
        if (sound == null) {
            boolean ok = false;
            try {
                AudioFormat f = new AudioFormat(44100f, 16, 2, true, false);
                ok = AudioSystem.isLineSupported(new DataLine.Info(SourceDataLine.class, f));
            } catch (Throwable e) {
            }
            sound = Boolean.valueOf(ok);
        }
        return sound.booleanValue();
    }
}
