/*
 * Compile-only stand-in for the old Google Drive Android API (short names): DriveContents.
 * Only BackupDrive's GoogleApiClient code uses it, and that never runs (mGoogleApiClient is never set).
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.InputStream;

public interface d_2 {
    InputStream getInputStream();

    /** discard */
    void n(GoogleApiClient client);
}
