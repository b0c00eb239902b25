/*
 * Compile-only stand-in for the old Google Drive Android API: DriveApi and its DriveContentsResult.
 * Only BackupDrive's GoogleApiClient code uses it, and that never runs (mGoogleApiClient is never set).
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Result;

public interface DriveApi {
    interface DriveContentsResult extends Result {
        DriveContents getDriveContents();
    }
}
