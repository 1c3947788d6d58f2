/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.welriren.washio;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.welriren.washio.permission.C2D_MESSAGE";
    }
}
