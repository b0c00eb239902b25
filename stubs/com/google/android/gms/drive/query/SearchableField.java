/*
 * Compile-only stand-in for the old Google Drive Android API: SearchableField.
 * Only BackupDrive's GoogleApiClient code uses it, and that never runs (mGoogleApiClient is never set).
 */
package com.google.android.gms.drive.query;

public class SearchableField {
    public static final Object TITLE = "title", MIME_TYPE = "mimeType", TRASHED = "trashed";
}
