// Stand-in for the Netscape browser's security manager (host code of the browser that ran applets).
// Compile-time only: it is kept off the run-time class path, so on a desktop VM the class is absent,
// as the player expects.
package netscape.security;

public class PrivilegeManager {
    public static void enablePrivilege(String target) {
        throw new SecurityException("no browser security manager: " + target);
    }
}
