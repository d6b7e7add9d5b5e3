// Stand-in for the Microsoft VM's permission identifiers (host code of the browser that ran applets).
// Compile-time only: it is kept off the run-time class path.
package com.ms.security;

public class PermissionID {
    public static final PermissionID FILEIO = new PermissionID("FILEIO");
    public static final PermissionID NETIO = new PermissionID("NETIO");

    private final String name;

    private PermissionID(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
