/*
 * Exposes one custom permission name as a constant under Manifest.permission.
 */
package com.mobile.viting;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.mobile.vitingcn.permission.MIPUSH_RECEIVE";
    }
}
