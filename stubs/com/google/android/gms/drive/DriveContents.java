/*
 * Compile-only stand-in for the old Google Drive Android API: DriveContents.
 * Only BackupDrive's GoogleApiClient code uses it, and that never runs (mGoogleApiClient is never set).
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.InputStream;

public interface DriveContents {
    InputStream getInputStream();

    void discard(GoogleApiClient client);
}
