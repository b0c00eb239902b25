/*
 * Compile-only stand-in for the old Google Drive Android API (short names): Query and its Builder.
 * Only BackupDrive's GoogleApiClient code uses it, and that never runs (mGoogleApiClient is never set).
 */
package com.google.android.gms.drive.m;

public class c {
    /** Query.Builder */
    public static class a {
        /** addFilter */
        public a a(Object filter) {
            return this;
        }

        /** build */
        public c b() {
            return new c();
        }
    }
}
