// Stand-in for the Microsoft VM's security policy engine (host code of the browser that ran applets).
// Compile-time only: it is kept off the run-time class path, so on a desktop VM the class is absent,
// as the player expects.
package com.ms.security;

public class PolicyEngine {
    public static void assertPermission(PermissionID permission) {
        throw new SecurityException("no browser security policy engine: " + permission);
    }
}
