/*
 * Holds the custom permission name as a constant for use in code.
 */
package com.garbevo.dynamiccallflashlight;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.garbevo.dynamiccallflashlight.permission.C2D_MESSAGE";
    }
}
