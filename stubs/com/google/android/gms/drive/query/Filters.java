/*
 * Compile-only stand-in for the old Google Drive Android API: Filters.
 * Only BackupDrive's GoogleApiClient code uses it, and that never runs (mGoogleApiClient is never set).
 */
package com.google.android.gms.drive.query;

public class Filters {
    public static Object and(Object filter, Object... more) {
        return filter;
    }

    public static Object eq(Object field, Object value) {
        return field;
    }

    public static Object contains(Object field, String value) {
        return field;
    }
}
