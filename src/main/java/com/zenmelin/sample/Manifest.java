/*
 * Exposes a package-specific C2D_MESSAGE permission name as a constant inside a nested class.
 */
package com.zenmelin.sample;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "com.dorvalia.rxjh.hk.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
