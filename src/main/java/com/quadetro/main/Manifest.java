/*
 * Holds the app's message permission name as a constant.
 */
package com.quadetro.main;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.quadetro.main.permission.C2D_MESSAGE";
    }

}
