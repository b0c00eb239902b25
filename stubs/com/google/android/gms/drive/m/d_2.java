/*
 * Compile-only stand-in for the old Google Drive Android API (short names): SearchableField.
 * Only BackupDrive's GoogleApiClient code uses it, and that never runs (mGoogleApiClient is never set).
 */
package com.google.android.gms.drive.m;

public class d_2 {
    /** TITLE, MIME_TYPE, TRASHED */
    public static final Object a = "title", b = "mimeType", c = "trashed";
}
