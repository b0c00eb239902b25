/*
 * Compile-only stand-in for the old Google Drive Android API: DriveId.
 * Only BackupDrive's GoogleApiClient code uses it, and that never runs (mGoogleApiClient is never set).
 */
package com.google.android.gms.drive;

public class DriveId {
}
