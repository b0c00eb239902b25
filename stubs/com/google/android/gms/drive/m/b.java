/*
 * Compile-only stand-in for the old Google Drive Android API (short names): Filters.
 * Only BackupDrive's GoogleApiClient code uses it, and that never runs (mGoogleApiClient is never set).
 */
package com.google.android.gms.drive.m;

public class b {
    /** and */
    public static Object a(Object filter, Object... more) {
        return filter;
    }

    /** eq */
    public static Object c(Object field, Object value) {
        return field;
    }

    /** contains */
    public static Object b(Object field, String value) {
        return field;
    }
}
